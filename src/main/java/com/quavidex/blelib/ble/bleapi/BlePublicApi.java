/*
 * Runs the BLE central side as an Android Service: LE scans reported to a listener, one GATT
 * connection per MAC address held in a Link, a serialized write queue per link, and optional
 * auto-reconnect. A connection moves through connecting, connected, discovering and a discovery
 * result, then a communication result that the subclass decides in getCommunication; incoming data
 * goes to prasedata. GATT callbacks, queue changes and state changes are all funneled onto the
 * main-looper handler. A link that is lost, by callback failure, explicit disconnect or Bluetooth
 * turning off, goes through lost, which closes the GATT, empties the queue, resets the subclass
 * channel and may start a reconnect.
 */
package com.quavidex.blelib.ble.bleapi;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * BLE central service: LE scan, GATT connections by address, one write queue per device, and
 * auto-reconnect. All link work runs on the main looper; connect and disconnect, which may come
 * from any thread, are posted there in call order.
 */
public abstract class BlePublicApi extends Service {
    private static final String TAG = "BlePublicApi";
    /**
     * Connect states, held in Link.state and sent as EXTRA_STATE; a good connection runs 1, 2, 5,
     * 6, 8, and a lost link ends at 4.
     */
    public static final int STATE_CONNECT_IDLE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_DISCONNECTED = 4;
    public static final int STATE_DISCOVERYING = 5;
    public static final int STATE_DISCOVERY_SUCCESS = 6;
    public static final int STATE_DISCOVERY_FAIL = 7;
    public static final int STATE_COMMUNICATION_SUCCESS = 8;
    public static final int STATE_COMMUNICATION_FAIL = 9;
    /**
     * Sent only when mNeedConnectStatusBroadcast is set, and only to this app's package.
     */
    public static final String ACTION_CONNECT_STATE_CHANGED = "com.quavidex.blelib.ACTION_CONNECT_STATE_CHANGED";
    public static final String EXTRA_MAC = "mac";
    public static final String EXTRA_STATE = "state";
    private static final UUID CCC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Longest wait for a write acknowledgement before the queue moves on anyway.
     */
    private static final int WRITE_TIMEOUT_MS = 1000;
    /**
     * Event kinds passed from Link.post to handle; EVENT_CHANGED is handled by handle's default
     * branch.
     */
    private static final int EVENT_CONNECTION = 0;
    private static final int EVENT_DISCOVERED = 1;
    private static final int EVENT_WRITE = 2;
    private static final int EVENT_CHANGED = 3;

    public interface BleScanListener {
        /**
         * scanRecord is null when the result carries no scan record.
         */
        void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord);

        void onScanFailed(int errorCode);
    }

    /**
     * Connects, disconnects, queued writes, GATT events and reconnect timers all run through this
     * handler, which keeps them in order on one thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by MAC; doConnect creates an entry and nothing removes it, so a disconnected address
     * keeps its Link at state 4.
     */
    private final Map<String, Link> mLinks = Collections.synchronizedMap(new HashMap<String, Link>());
    /**
     * Addresses to reconnect after a loss; synchronized because connect and disconnect change it
     * from any thread while the handler reads it.
     */
    private final Set<String> mReConnectSet = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Without this, neither lost nor Bluetooth turning on starts a reconnect, even for addresses
     * in mReConnectSet.
     */
    private boolean mNeedAutoReConnect;
    private boolean mNeedConnectStatusBroadcast;
    private boolean mNeedClearReConnectSetAfterBleOff;
    /**
     * How long, in ms, reconnect scans for the address before connecting; 0 connects on the next
     * handler turn.
     */
    private int mScanTimeBeforConnect;
    /**
     * Gap in ms between a write's acknowledgement and the next write; also the delay after a write
     * that failed to start.
     */
    private int mCmdSendIntervalMs;
    private BluetoothAdapter mAdapter;
    /**
     * Kept so stopScan can stop the same scan that startScan began.
     */
    private ScanCallback mScanCallback;

    /**
     * Called by lost for one address before the state goes to 4.
     */
    public abstract void commucateInit(String macAddr);

    /**
     * Called once when Bluetooth turns off, before each remaining link is lost.
     */
    public abstract void commucateInitAall();

    /**
     * Asked after a successful discovery: true sets state 8 and calls sendCmdAfterConnected, false
     * sets 9 and drops the link.
     */
    public abstract boolean getCommunication(String macAddr);

    public abstract boolean isCommunicte(String macAddr);

    /**
     * Called on the main thread right after the state becomes 8, so writeData is accepted from
     * here on.
     */
    public abstract void sendCmdAfterConnected(String macAddr);

    /**
     * Receives a copy of each changed characteristic value on the main thread.
     */
    public abstract void prasedata(String macAddr, byte[] data);

    /**
     * Not called: no reliable write is ever begun.
     */
    public abstract void reliableWriteDataCallback(String macAddr, byte[] data, int status);

    /**
     * Called with a copy of the written characteristic value after a successful acknowledgement;
     * descriptor writes pass null and so never reach it.
     */
    public abstract void writeDataCallback(String macAddr, byte[] data);

    public void setNeedAutoReConnect(boolean need) {
        mNeedAutoReConnect = need;
    }

    public void setNeedConnectStatusBroadcast(boolean need) {
        mNeedConnectStatusBroadcast = need;
    }

    public void setScanTimeBeforConnect(int ms) {
        mScanTimeBeforConnect = ms;
    }

    public void setNeedClearReConnectSetAfterBleOff(boolean need) {
        mNeedClearReConnectSetAfterBleOff = need;
    }

    public void setCmdSendIntervalMs(int ms) {
        mCmdSendIntervalMs = ms;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // mAdapter stays null without Bluetooth; getBleAdapterState then reports 1 and scan and
        // connect return early.
        mAdapter = manager == null ? null : manager.getAdapter();
        registerReceiver(mBleStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mBleStateReceiver);
        stopScan();
        // Iterates a snapshot of the links.
        for (Link l : mLinks.values().toArray(new Link[0])) {
            if (l.gatt != null) {
                l.gatt.close();
            }
        }
        // Drops pending connects, write timers and reconnect timers so none of them runs after the
        // service is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 0 = Bluetooth on, 1 = off or missing.
     */
    public int getBleAdapterState() {
        return mAdapter != null && mAdapter.isEnabled() ? 0 : 1;
    }

    public int getConnectState(String macAddr) {
        Link l = mLinks.get(macAddr);
        // Unknown addresses give 0; a link keeps its last state, e.g. 4 after a loss.
        return l == null ? STATE_CONNECT_IDLE : l.state;
    }

    private BluetoothLeScanner scanner() {
        // Null whenever Bluetooth is off, which the scan methods treat as "cannot scan".
        return getBleAdapterState() == 0 ? mAdapter.getBluetoothLeScanner() : null;
    }

    /**
     * Results and failures reach the listener on the main thread.
     */
    public boolean startScan(final BleScanListener listener) {
        BluetoothLeScanner scanner = scanner();
        if (scanner == null) {
            return false;
        }
        // Stops the previous scan first, so only one scan callback is active and the old listener
        // hears nothing more.
        stopScan();
        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                // Results are reposted to the handler so the listener runs on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDeviceFound(result.getDevice(), result.getRssi(),
                                result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
                    }
                });
            }

            @Override
            public void onScanFailed(final int errorCode) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onScanFailed(errorCode);
                    }
                });
            }
        };
        scanner.startScan(mScanCallback);
        return true;
    }

    public void stopScan() {
        BluetoothLeScanner scanner = scanner();
        // With Bluetooth off the scanner is null and no stop call is made, but the callback is
        // still forgotten.
        if (mScanCallback != null && scanner != null) {
            scanner.stopScan(mScanCallback);
        }
        mScanCallback = null;
    }

    /**
     * autoReconnect adds the address to the auto-reconnect set. False if Bluetooth is off or the
     * address is not valid.
     */
    public boolean connect(final String macAddr, boolean autoReconnect) {
        // checkBluetoothAddress accepts only the upper-case colon form, e.g. 00:11:22:AA:BB:CC.
        if (getBleAdapterState() != 0 || !BluetoothAdapter.checkBluetoothAddress(macAddr)) {
            return false;
        }
        if (autoReconnect) {
            mReConnectSet.add(macAddr);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                doConnect(macAddr);
            }
        });
        return true;
    }

    private void doConnect(String macAddr) {
        Link l = mLinks.get(macAddr);
        // An existing GATT means a connect is in progress or done; a repeat connect is ignored and
        // no state is sent.
        if (l != null && l.gatt != null) {
            return;
        }
        if (l == null) {
            // A Link is created once per address and reused on later connects.
            l = new Link(macAddr);
            mLinks.put(macAddr, l);
        }
        setState(l, STATE_CONNECTING);
        // autoConnect is false here, so this is a direct connection attempt; the Link receives the
        // GATT callbacks.
        l.gatt = mAdapter.getRemoteDevice(macAddr).connectGatt(this, false, l);
        if (l.gatt == null) {
            // No GATT was returned; the state goes straight to 4 without lost, so no reconnect
            // starts.
            setState(l, STATE_DISCONNECTED);
        }
    }

    public void disconnect(final String macAddr) {
        // Removed before the posted work runs, so the lost call below does not schedule a
        // reconnect.
        mReConnectSet.remove(macAddr);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Link l = mLinks.get(macAddr);
                if (l != null && l.gatt != null) {
                    l.gatt.disconnect();
                    // lost runs at once rather than on the disconnect callback; since lost closes
                    // and clears the GATT, that later callback is dropped by Link.post.
                    lost(l);
                }
            }
        });
    }

    public void removeAutoReConnect(String macAddr) {
        mReConnectSet.remove(macAddr);
    }

    /**
     * Scans for the address up to setScanTimeBeforConnect ms, then connects whether it was seen
     * or not.
     */
    private void reconnect(String macAddr) {
        BluetoothLeScanner scanner = scanner();
        if (scanner == null) {
            return;
        }
        // One MacScan per attempt is both the scan callback and the timeout runnable.
        MacScan scan = new MacScan(macAddr);
        scanner.startScan(scan);
        // After the timeout MacScan.run stops the scan and connects; a sighting runs it earlier,
        // e.g. with 3000 ms set and the device seen at 800 ms, the connect starts at about 800 ms.
        mHandler.postDelayed(scan, mScanTimeBeforConnect);
    }

    private void lost(Link l) {
        // gatt is already null when the link was lost before or connectGatt failed, so close runs
        // once.
        if (l.gatt != null) {
            l.gatt.close();
            l.gatt = null;
        }
        // Pending writes are dropped and busy and the timer reset, so a new connection starts with
        // an idle queue.
        l.queue.clear();
        l.busy = false;
        mHandler.removeCallbacks(l.next);
        commucateInit(l.mac);
        setState(l, STATE_DISCONNECTED);
        // Needs both the global switch and the address in the set; disconnect removes the address
        // first.
        if (mNeedAutoReConnect && mReConnectSet.contains(l.mac)) {
            reconnect(l.mac);
        }
    }

    private void setState(Link l, int state) {
        Log.i(TAG, l.mac + " state " + state);
        l.state = state;
        // Every step is broadcast, including the back-to-back 2 and 5 in handle.
        if (mNeedConnectStatusBroadcast) {
            sendBroadcast(new Intent(ACTION_CONNECT_STATE_CHANGED).setPackage(getPackageName())
                    .putExtra(EXTRA_MAC, l.mac).putExtra(EXTRA_STATE, state));
        }
    }

    /**
     * Null if the device is not connected or lacks the service or characteristic.
     */
    public BluetoothGattCharacteristic getWriteCharateristic(String macAddr, UUID service, UUID characteristic) {
        Link l = mLinks.get(macAddr);
        // Sees only services already discovered on the GATT; before discovery getService finds
        // nothing.
        BluetoothGattService s = l == null || l.gatt == null ? null : l.gatt.getService(service);
        return s == null ? null : s.getCharacteristic(characteristic);
    }

    /**
     * Enables notification and queues the CCC descriptor write when the characteristic has one.
     */
    public boolean setCharateristicNotification(String macAddr, UUID service, UUID characteristic) {
        BluetoothGattCharacteristic c = getWriteCharateristic(macAddr, service, characteristic);
        // Not null whenever c is, since c can only come from this link's GATT.
        Link l = mLinks.get(macAddr);
        // setCharacteristicNotification enables local delivery; the CCC descriptor write below
        // asks the peer to send.
        if (c == null || !l.gatt.setCharacteristicNotification(c, true)) {
            return false;
        }
        BluetoothGattDescriptor d = c.getDescriptor(CCC_DESCRIPTOR);
        if (d != null) {
            ArrayList<byte[]> value = new ArrayList<>();
            // Notification is chosen when the characteristic supports it, otherwise indication.
            value.add((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                    ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            // Uses the same queue as data writes so it never overlaps another GATT write; unlike
            // writeData it needs no state 8, so it can be called while getCommunication runs.
            enqueue(l, d, value);
        }
        return true;
    }

    /**
     * Queues each byte[] as one write, setCmdSendIntervalMs apart. False if the characteristic is
     * null or the device is not connected with its channel ready.
     */
    public boolean writeData(String macAddr, BluetoothGattCharacteristic characteristic, ArrayList<byte[]> list) {
        Link l = mLinks.get(macAddr);
        // Refused while discovering, after getCommunication returned false, or after a loss.
        if (characteristic == null || l == null || l.state != STATE_COMMUNICATION_SUCCESS) {
            return false;
        }
        enqueue(l, characteristic, list);
        return true;
    }

    private void enqueue(final Link l, final Object target, final ArrayList<byte[]> list) {
        // The list is read when the posted task runs, not at call time.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (byte[] data : list) {
                    // Each entry pairs a descriptor or characteristic with one payload; writeNext
                    // tells them apart with instanceof.
                    l.queue.add(new Object[]{target, data});
                }
                // Starts the queue if idle; with a write in flight the new entries wait for next.
                writeNext(l);
            }
        });
    }

    /**
     * Writes the head of the queue; the next one goes out setCmdSendIntervalMs after its
     * acknowledgement, or after WRITE_TIMEOUT_MS without one.
     */
    private void writeNext(Link l) {
        // busy means a write is outstanding; a null gatt means the link was lost.
        if (l.busy || l.gatt == null || l.queue.isEmpty()) {
            return;
        }
        Object[] op = l.queue.poll();
        byte[] data = (byte[]) op[1];
        boolean ok;
        // busy stays true until next runs, whether or not the write started.
        l.busy = true;
        if (op[0] instanceof BluetoothGattDescriptor) {
            ((BluetoothGattDescriptor) op[0]).setValue(data);
            ok = l.gatt.writeDescriptor((BluetoothGattDescriptor) op[0]);
        } else {
            ((BluetoothGattCharacteristic) op[0]).setValue(data);
            ok = l.gatt.writeCharacteristic((BluetoothGattCharacteristic) op[0]);
        }
        // A started write waits up to WRITE_TIMEOUT_MS, which written shortens; one that failed to
        // start is dropped. E.g. interval 20 ms: ack at 35 ms sends the next write at 55 ms; no
        // ack sends it at 1000 ms.
        mHandler.postDelayed(l.next, ok ? WRITE_TIMEOUT_MS : mCmdSendIntervalMs);
    }

    private void written(Link l) {
        // Cancels the timeout so next runs the interval after the acknowledgement instead.
        mHandler.removeCallbacks(l.next);
        mHandler.postDelayed(l.next, mCmdSendIntervalMs);
    }

    private final BroadcastReceiver mBleStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            // With the adapter off, links are torn down locally and no disconnect is sent.
            if (state == BluetoothAdapter.STATE_OFF) {
                if (mNeedClearReConnectSetAfterBleOff) {
                    mReConnectSet.clear();
                }
                // The old scan can no longer be stopped; only the callback is forgotten.
                mScanCallback = null;
                commucateInitAall();
                for (Link l : mLinks.values().toArray(new Link[0])) {
                    // Links at 4 are skipped; for the rest lost may call reconnect, which returns
                    // at once while the scanner is null, so reconnects wait for STATE_ON.
                    if (l.state != STATE_DISCONNECTED) {
                        lost(l);
                    }
                }
            } else if (state == BluetoothAdapter.STATE_ON && mNeedAutoReConnect) {
                // On STATE_ON every address in the set gets a fresh scan-then-connect.
                for (String mac : mReConnectSet.toArray(new String[0])) {
                    reconnect(mac);
                }
            }
        }
    };

    private class MacScan extends ScanCallback implements Runnable {
        final String mac;

        MacScan(String mac) {
            this.mac = mac;
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Results arrive for every device; only the awaited address ends the wait early.
            if (mac.equals(result.getDevice().getAddress())) {
                // The timed run is swapped for an immediate one so run executes on the handler; a
                // repeat run finds the GATT open in doConnect and does nothing more.
                mHandler.removeCallbacks(this);
                mHandler.post(this);
            }
        }

        @Override
        public void run() {
            mHandler.removeCallbacks(this);
            BluetoothLeScanner scanner = scanner();
            if (scanner != null) {
                scanner.stopScan(this);
                // Checked again because disconnect or removeAutoReConnect may have dropped the
                // address during the scan.
                if (mNeedAutoReConnect && mReConnectSet.contains(mac)) {
                    doConnect(mac);
                }
            }
        }
    }

    private void handle(Link l, int event, int status, byte[] data) {
        switch (event) {
            case EVENT_CONNECTION:
                // Any state but connected arrives as GATT_FAILURE, so every disconnection lands in
                // lost.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    lost(l);
                    return;
                }
                setState(l, STATE_CONNECTED);
                setState(l, STATE_DISCOVERYING);
                // On success the flow continues in EVENT_DISCOVERED.
                if (l.gatt.discoverServices()) {
                    return;
                }
                setState(l, STATE_DISCOVERY_FAIL);
                break;
            case EVENT_DISCOVERED:
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    setState(l, STATE_DISCOVERY_FAIL);
                    break;
                }
                setState(l, STATE_DISCOVERY_SUCCESS);
                if (getCommunication(l.mac)) {
                    setState(l, STATE_COMMUNICATION_SUCCESS);
                    sendCmdAfterConnected(l.mac);
                    return;
                }
                setState(l, STATE_COMMUNICATION_FAIL);
                break;
            case EVENT_WRITE:
                written(l);
                // data is null for descriptor writes, so only characteristic writes reach
                // writeDataCallback.
                if (data != null && status == BluetoothGatt.GATT_SUCCESS) {
                    writeDataCallback(l.mac, data);
                }
                return;
            default:
                // EVENT_CHANGED: incoming notification or indication data.
                prasedata(l.mac, data);
                return;
        }
        // Discovery or channel failure ends here: after the failure state is broadcast the link is
        // torn down, goes to 4 and may reconnect.
        l.gatt.disconnect();
        lost(l);
    }

    /**
     * One device: its GATT, connect state and write queue. GATT callbacks are handled on the main
     * looper; those of a closed GATT are dropped.
     */
    private class Link extends BluetoothGattCallback {
        final String mac;
        /**
         * Pending {target, payload} pairs; read and changed only on the handler.
         */
        final LinkedList<Object[]> queue = new LinkedList<>();
        /**
         * Null before connecting and after lost; Link.post compares each callback's GATT with it.
         */
        BluetoothGatt gatt;
        /**
         * volatile because getConnectState and writeData read it from any thread.
         */
        volatile int state = STATE_CONNECT_IDLE;
        boolean busy;
        /**
         * One runnable per link, so removeCallbacks(next) cancels whichever timeout or interval is
         * pending.
         */
        final Runnable next = new Runnable() {
            @Override
            public void run() {
                busy = false;
                writeNext(Link.this);
            }
        };

        Link(String mac) {
            this.mac = mac;
        }

        private void post(final BluetoothGatt g, final int event, final int status, byte[] value) {
            // Copied on the callback thread, before the next write or notification can replace the
            // characteristic's value.
            final byte[] data = value == null ? null : value.clone();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Callbacks of a GATT that was closed or replaced are dropped.
                    if (g == gatt) {
                        handle(Link.this, event, status, data);
                    }
                }
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            post(g, EVENT_CONNECTION, newState == BluetoothProfile.STATE_CONNECTED ? status : BluetoothGatt.GATT_FAILURE, null);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            post(g, EVENT_DISCOVERED, status, null);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            post(g, EVENT_WRITE, status, c.getValue());
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            post(g, EVENT_WRITE, status, null);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            post(g, EVENT_CHANGED, BluetoothGatt.GATT_SUCCESS, c.getValue());
        }
    }
}
