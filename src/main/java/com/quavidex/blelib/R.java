package com.quavidex.blelib;

public final class R {
    public static final class string {

        public static final int app_name = 0x7f0a0026;
        public static final int communicationfail = 0x7f0a00d2;
        public static final int communicationsuccess = 0x7f0a00d3;
        public static final int connect_idle = 0x7f0a00d4;
        public static final int connect_timeout = 0x7f0a00d5;
        public static final int connected = 0x7f0a00d6;
        public static final int connecting = 0x7f0a00d7;
        public static final int disconnect_timeout = 0x7f0a00d8;
        public static final int disconnected = 0x7f0a00d9;
        public static final int disconnecting = 0x7f0a00da;
        public static final int discoveryfail = 0x7f0a00db;
        public static final int discoverying = 0x7f0a00dc;
        public static final int discoverysuccess = 0x7f0a00dd;
        public static final int hello_world = 0x7f0a00e0;
        public static final int other = 0x7f0a00e4;
    }
}
