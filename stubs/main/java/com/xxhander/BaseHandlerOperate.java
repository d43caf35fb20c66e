// Small stand-in for the xxhander library's BaseHandlerOperate, written for this project: one
// handler per class key; a message put for a key reaches that key's handler (none: dropped).
package com.xxhander;

import java.util.HashMap;
import java.util.Map;

public class BaseHandlerOperate {
    private static final BaseHandlerOperate INSTANCE = new BaseHandlerOperate();
    private final Map<Class<?>, BaseHandlerUpDate> mHandlers = new HashMap<>();

    public static BaseHandlerOperate getBaseHandlerOperate() {
        return INSTANCE;
    }

    public synchronized void addKeyHandler(Class<?> key, BaseHandlerUpDate handler) {
        mHandlers.put(key, handler);
    }

    public synchronized void removeKeyData(Class<?> key) {
        mHandlers.remove(key);
    }

    public synchronized void putMessageKey(Class<?> key, int what, Object obj) {
        BaseHandlerUpDate handler = mHandlers.get(key);
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }
}
