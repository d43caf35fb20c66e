/*
 * An Android bound service that sets up the BLE library's reconnect and broadcast behaviour in
 * onCreate and hands its connection work to two collaborators. Channel setup and checks go to a
 * CommunciationAllImp created in onCreate. Connect, receive and write callbacks go to whatever
 * Protocol was last passed to setProtocol. Clients reach the instance through the LocalBinder that
 * onBind returns.
 */
package com.quavidex.btsmart.ledshoes.ble;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.quavidex.blelib.ble.bleapi.BlePublicApi;

public class BleApi extends BlePublicApi {
    private static final String TAG = "BlePublicApi";//debug
    private static final boolean NEED_AUTO_RECONNECT = true; // 断开时自动重连
    private static final boolean NEED_CONNECT_STATUS_BROADCAST = true; // 连接状态变化时发送广播
    private static final int SCAN_TIME_BEFORE_CONNECT = 10 * 1000;//重连扫描超时
    private final IBinder binder = new LocalBinder();
    CommunciationAllImp mCommunciation;
    private Protocol mProtocol;
    /**
     * Until this is called, mProtocol is null and the four data callbacks below return without
     * doing anything, so any data arriving earlier is dropped.
     */
    public void setProtocol(Protocol protocol) {
        mProtocol = protocol;
    }
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        super.setNeedAutoReConnect(NEED_AUTO_RECONNECT); // SET TRUE ,BLE OFF OR DEVICE DISCONNECT AUTO RECONNECT
        super.setNeedConnectStatusBroadcast(NEED_CONNECT_STATUS_BROADCAST);//NEED RECEIVE CONNECT/PAIRED STATUS BROADCAST
        super.setScanTimeBeforConnect(SCAN_TIME_BEFORE_CONNECT); // SET RECONNECT SCAN MAC MAX TIME, ONLY IF NEED AUTO RECONNECT
        super.setNeedClearReConnectSetAfterBleOff(false); // CLEAR CONNECTED DEVICE MAC ADDRESS LIST AFTER BT OFF, ONLY IF NEED AUTO RECONNECT
        super.setCmdSendIntervalMs(20);
        // This is created last, after the library settings. commucateInit, commucateInitAall,
        // getCommunication and isCommunicte all use this field, so onCreate must run before any of
        // them.
        mCommunciation = new CommunciationAllImp(this);
    }
    @Override
    public void commucateInit(String macAddr) {
        mCommunciation.commucateInit(macAddr);
    }
    @Override
    public void commucateInitAall() {
        mCommunciation.commucateInitAall();
    }
    @Override
    public boolean getCommunication(String macAddr) {
        return mCommunciation.getCommunication(macAddr);
    }
    @Override
    public boolean isCommunicte(String macAddr) {
        return mCommunciation.isCommunicte(macAddr);
    }
    @Override
    public void sendCmdAfterConnected(String macAddr) {
        if (mProtocol != null) {
            mProtocol.sendCmdAfterConnected(macAddr);
        }
    }
    @Override
    public void prasedata(String macAddr, byte[] data) {
        if (mProtocol != null) {
            mProtocol.praseData(macAddr, data);
        }
    }
    @Override
    public void reliableWriteDataCallback(String macAddr, byte[] data, int status) {
        if (mProtocol != null) {
            mProtocol.reliableWriteDataCallback(macAddr, data, status);
        }
    }
    @Override
    public void writeDataCallback(String macAddr, byte[] data) {
        if (mProtocol != null) {
            mProtocol.writeDataCallback(macAddr, data);
        }
    }
    /**
     * A client in the same process casts the IBinder from onBind to LocalBinder and calls
     * getService to get this BleApi directly.
     */
    public class LocalBinder extends Binder {
        public BleApi getService() {
            return BleApi.this;
        }
    }
}
