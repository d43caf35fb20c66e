package com.quavidex.btsmart.ledshoes.ble;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.quavidex.blelib.ble.bleapi.BlePublicApi;
import com.quavidex.btsmart.ledshoes.entity.DeviceData;
import com.quavidex.btsmart.ledshoes.entity.DeviceEntity;
import com.quavidex.btsmart.ledshoes.entity.ObserverEntity;
import com.quavidex.btsmart.ledshoes.utils.SharePreferecnceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Observable;

/**
 * Binds BleApi and keeps every shoe known to this run (found, remembered, connected) with its
 * status (1 connecting, 2 connected, 4 disconnected) and side. Observers get an ObserverEntity
 * on the main thread. Commands go through the protocol to the connected shoes a whichShoe
 * addresses: 0 left, 1 right, 2 both.
 */
public class BleManager extends Observable {
    private static final int DEFAULT_BRIGHTNESS = 50;
    /**
     * Recorded samples are cut down to the size of one music waveform chunk.
     */
    private static final int SPECTRUM_SIZE = 42;
    /**
     * Time the "light off" command gets to go out before the link is dropped.
     */
    private static final int LIGHT_OFF_DELAY_MS = 200;
    private static BleManager sInstance;

    public enum Message {
        CONNECT_STATUS, SCAN_RESULT;

        /**
         * Cached because values() returns a new array on every call.
         */
        private static final Message[] values = values();

        /**
         * Out-of-range values give null.
         */
        public static Message valueOf(int value) {
            return value < 0 || value >= values.length ? null : values[value];
        }
    }

    /**
     * Kept in insertion order: remembered shoes first, then the others in the order found. Guarded
     * by this object's lock.
     */
    private final LinkedHashMap<String, DeviceEntity> mDevices = new LinkedHashMap<>();
    /**
     * The mode to send to a shoe once its font transfer is complete.
     */
    private final HashMap<String, DeviceData> mKeptModes = new HashMap<>();
    private final ArrayList<String> mMainConnectedMacLists = new ArrayList<>();
    private final Context mContext;
    private final Handler mMainHandler;
    private final ProtocolBtLight mProtocol = new ProtocolBtLight();
    private BleApi mBleApi;
    private boolean mScanning;

    public static BleManager getInstance() {
        return sInstance;
    }

    /**
     * Called once by the application.
     */
    public static void init(Context context) {
        // The application context keeps the receiver and the binding independent of any activity.
        sInstance = new BleManager(context.getApplicationContext());
    }

    /**
     * Loads the remembered shoes, listens to the connect states and binds BleApi.
     */
    private BleManager(Context context) {
        mContext = context;
        mMainHandler = new Handler(context.getMainLooper());
        for (DeviceEntity entity : SharePreferecnceUtil.getMacAddressJsonData(context)) {
            mDevices.put(entity.getMacAddress(), entity);
        }
        context.registerReceiver(mStateReceiver, new IntentFilter(BlePublicApi.ACTION_CONNECT_STATE_CHANGED));
        context.bindService(new Intent(context, BleApi.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBleApi = ((BleApi.LocalBinder) service).getService();
            mProtocol.setBleApi(mBleApi);
            mBleApi.setProtocol(mProtocol);
            for (DeviceEntity entity : SharePreferecnceUtil.getMacAddressJsonData(mContext)) {
                // Once the service is bound, every remembered shoe is connected with
                // auto-reconnect.
                connect(entity.getMacAddress(), true);
            }
            // A scan asked for before binding starts now.
            if (mScanning) {
                scan();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBleApi = null;
        }
    };

    private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives -1 and matches nothing. Only a ready channel counts as
            // connected (2), not a bare GATT connection.
            int state = intent.getIntExtra(BlePublicApi.EXTRA_STATE, -1);
            String mac = intent.getStringExtra(BlePublicApi.EXTRA_MAC);
            if (state == BlePublicApi.STATE_CONNECTING) {
                onConnectStatus(mac, 1);
            } else if (state == BlePublicApi.STATE_COMMUNICATION_SUCCESS) {
                onConnectStatus(mac, 2);
            } else if (state == BlePublicApi.STATE_DISCONNECTED) {
                onConnectStatus(mac, 4);
            }
        }
    };

    /**
     * Observers hear of it first; then a connected shoe is lit with the stored brightness, or
     * darkened when "light on when connected" is off.
     */
    private void onConnectStatus(String mac, int status) {
        DeviceEntity known = device(mac);
        known.setStatus(status);
        // A copy, so observers cannot change the stored entry.
        notifyMessage(Message.CONNECT_STATUS, copy(known));
        if (status == 2) {
            // Brightness 0 darkens the shoe.
            setBrightness(mac, SharePreferecnceUtil.getLedAutoOnConnnected(mContext) ? getBrightness() : 0);
        }
    }

    private void notifyMessage(Message message, Object obj) {
        setChanged();
        notifyObservers(new ObserverEntity(message.ordinal(), obj));
    }

    private synchronized DeviceEntity device(String mac) {
        DeviceEntity entity = mDevices.get(mac);
        if (entity == null) {
            // An unknown address gets an entry with no name, whether scanned or not.
            entity = new DeviceEntity(null, mac);
            mDevices.put(mac, entity);
        }
        return entity;
    }

    private static DeviceEntity copy(DeviceEntity entity) {
        DeviceEntity copy = new DeviceEntity(entity.getDeviceName(), entity.getMacAddress(), entity.getSerialNumber(), entity.getWhichShoe());
        copy.setRssi(entity.getRssi());
        copy.setStatus(entity.getStatus());
        copy.setConnectHistory(entity.getConnectHistory());
        return copy;
    }

    private synchronized ArrayList<DeviceEntity> copyDevices() {
        ArrayList<DeviceEntity> lists = new ArrayList<>();
        for (DeviceEntity entity : mDevices.values()) {
            lists.add(copy(entity));
        }
        return lists;
    }

    /**
     * The connected shoes whichShoe addresses, by their remembered sides.
     */
    private synchronized ArrayList<String> macs(int whichShoe) {
        ArrayList<String> macs = new ArrayList<>();
        for (DeviceEntity entity : mDevices.values()) {
            // For example, whichShoe 0 gives the connected left shoes, and SHOE_DOUBLE gives every
            // connected one.
            if (entity.isConnected() && (whichShoe == DeviceEntity.SHOE_DOUBLE || entity.getWhichShoe() == whichShoe)) {
                macs.add(entity.getMacAddress());
            }
        }
        return macs;
    }

    private synchronized int count(boolean withConnecting) {
        int num = 0;
        for (DeviceEntity entity : mDevices.values()) {
            // Counts connected shoes, plus connecting ones when withConnecting is true.
            if (entity.isConnected() || withConnecting && entity.isConnecting()) {
                num++;
            }
        }
        return num;
    }

    /**
     * ProtocolBtLight is the only protocol, so only the handler changes.
     */
    public void registerProtocol(Class<? extends Protocol> protocol, Handler handler) {
        setHandler(handler);
    }

    public void setHandler(Handler handler) {
        mProtocol.setHandler(handler);
    }

    // ---- scanning ----

    /**
     * Shows the known shoes at once, then each newly found one; a scan that cannot run gives null.
     */
    public void startScanDevice(boolean isRefresh) {
        if (isRefresh) {
            clearCache();
        }
        mScanning = true;
        // Sent even before binding; the scan itself then waits for onServiceConnected.
        notifyMessage(Message.SCAN_RESULT, copyDevices());
        if (mBleApi != null) {
            scan();
        }
    }

    public void stopScanDevice(boolean isClearCache) {
        mScanning = false;
        if (mBleApi != null) {
            mBleApi.stopScan();
        }
        if (isClearCache) {
            clearCache();
        }
    }

    private void scan() {
        if (!mBleApi.startScan(mScanListener)) {
            mScanning = false;
            // null tells observers that the scan could not run.
            notifyMessage(Message.SCAN_RESULT, null);
        }
    }

    /**
     * Drops the found shoes that are neither remembered nor connected or connecting.
     */
    private synchronized void clearCache() {
        Iterator<DeviceEntity> iter = mDevices.values().iterator();
        while (iter.hasNext()) {
            DeviceEntity entity = iter.next();
            if (!entity.isConnectHistory() && !entity.isConnected() && !entity.isConnecting()) {
                iter.remove();
            }
        }
    }

    private final BlePublicApi.BleScanListener mScanListener = new BlePublicApi.BleScanListener() {
        @Override
        public void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Results still arriving after stopScanDevice are ignored.
            if (!mScanning) {
                return;
            }
            DeviceEntity found = new DeviceEntity(device, rssi, scanRecord);
            boolean isNew;
            synchronized (BleManager.this) {
                DeviceEntity entity = mDevices.get(found.getMacAddress());
                // New when the address is unseen, or when a name arrives for an entry that had
                // none. An RSSI change alone updates the entry without notifying.
                isNew = entity == null || TextUtils.isEmpty(entity.getDeviceName()) && !TextUtils.isEmpty(found.getDeviceName());
                if (entity == null) {
                    mDevices.put(found.getMacAddress(), found);
                } else {
                    entity.setRssi(rssi);
                    if (isNew) {
                        entity.setDeviceName(found.getDeviceName());
                    }
                }
            }
            if (isNew) {
                // Observers are notified outside the lock.
                notifyMessage(Message.SCAN_RESULT, copyDevices());
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            mScanning = false;
            notifyMessage(Message.SCAN_RESULT, null);
        }
    };

    // ---- connections ----

    /**
     * A connect that cannot start (Bluetooth off) is reported as disconnected, on the main thread
     * as every status is.
     */
    private void connect(final String mac, boolean autoReconnect) {
        // Also fails while the service is not yet bound.
        if (mBleApi == null || !mBleApi.connect(mac, autoReconnect)) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onConnectStatus(mac, 4);
                }
            });
        }
    }

    public void connect2DeviceNotAutoConnect(String mac) {
        connect(mac, false);
    }

    public void disconnect(String mac) {
        if (mBleApi != null) {
            mBleApi.disconnect(mac);
        }
    }

    /**
     * With "light off when disconnected" on, a connected shoe is darkened before its link drops.
     */
    public void disconnectDirectLists(ArrayList<DeviceEntity> lists) {
        boolean lightOff = SharePreferecnceUtil.getLedAutoOffDisConnnected(mContext);
        for (DeviceEntity entity : lists) {
            final String mac = entity.getMacAddress();
            boolean darken = lightOff && device(mac).isConnected();
            if (darken) {
                setBrightness(mac, 0);
            }
            // For example, a connected shoe with light-off on is set to brightness 0 now and
            // disconnected 200 ms later; other shoes are disconnected at once.
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    disconnect(mac);
                }
            }, darken ? LIGHT_OFF_DELAY_MS : 0);
        }
    }

    public void removeDirectLists2AutoConnect(ArrayList<DeviceEntity> lists) {
        for (DeviceEntity entity : lists) {
            if (mBleApi != null) {
                // Only future reconnects stop; an open link stays open.
                mBleApi.removeAutoReConnect(entity.getMacAddress());
            }
        }
    }

    /**
     * Stops the connects still in progress, e.g. remembered shoes reconnecting, before the
     * selected shoes are connected.
     */
    public void disUnconnectedDevices() {
        // Iterates a copy taken under the lock.
        for (DeviceEntity entity : copyDevices()) {
            if (entity.isConnecting()) {
                disconnect(entity.getMacAddress());
            }
        }
    }

    /**
     * Forgets the cached state of a connect that is given up.
     */
    public void cacheInvalidConnected(String mac) {
        // 0 is none of the statuses 1, 2 or 4.
        device(mac).setStatus(0);
        mKeptModes.remove(mac);
    }

    public void updateConnectDeviceStatus(DeviceEntity entity) {
        device(entity.getMacAddress()).setStatus(entity.getStatus());
    }

    public int getConnectedNum() {
        return count(false);
    }

    public int getConnectedAndConnectingCount() {
        return count(true);
    }

    public ArrayList<String> getMainConnectedMacLists() {
        return mMainConnectedMacLists;
    }

    public void delEleInLists(ArrayList<String> lists, String mac) {
        lists.remove(mac);
    }

    // ---- remembered shoes ----

    /**
     * Stores the shoe with its side, replacing a stored one with the same MAC.
     */
    public void addMacAddrJsonData(DeviceEntity entity) {
        ArrayList<DeviceEntity> lists = SharePreferecnceUtil.getMacAddressJsonData(mContext);
        int index = lists.indexOf(entity);
        if (index >= 0) {
            lists.set(index, entity);
        } else {
            lists.add(entity);
        }
        SharePreferecnceUtil.setMacAddressJsonData(mContext, lists);
        DeviceEntity known = device(entity.getMacAddress());
        known.setWhichShoe(entity.getWhichShoe());
        known.setConnectHistoryEntity();
        // A name already seen in a scan is kept.
        if (known.getDeviceName() == null) {
            known.setDeviceName(entity.getDeviceName());
        }
    }

    public int getConnectHistoryCount() {
        return SharePreferecnceUtil.getMacAddressJsonData(mContext).size();
    }

    /**
     * The remembered shoes with their current status.
     */
    public ArrayList<DeviceEntity> getConnectHistoryLists() {
        ArrayList<DeviceEntity> lists = SharePreferecnceUtil.getMacAddressJsonData(mContext);
        for (DeviceEntity entity : lists) {
            // The status comes from the live entry, not from storage.
            entity.setStatus(device(entity.getMacAddress()).getStatus());
        }
        return lists;
    }

    // ---- commands ----

    /**
     * Stores the brightness and sends it to the addressed shoes.
     */
    public void setBrightness(int whichShoe, int bright) {
        // Stored even when no addressed shoe is connected, so later connects use it.
        SharePreferecnceUtil.setRGBBright(String.valueOf(bright));
        for (String mac : macs(whichShoe)) {
            setBrightness(mac, bright);
        }
    }

    public void setBrightness(String mac, int bright) {
        // Only the low 8 bits are sent: 200 becomes (byte) -56, bits 0xC8.
        mProtocol.setBrightness(mac, (byte) bright);
    }

    public int getBrightness() {
        String bright = SharePreferecnceUtil.getRGBBright();
        // 50 when never set.
        return TextUtils.isEmpty(bright) ? DEFAULT_BRIGHTNESS : Integer.parseInt(bright);
    }

    public void setModeTypes(int whichShoe, int wordsNum, int mode, int speed, int bright) {
        for (String mac : macs(whichShoe)) {
            mProtocol.setModeType(mac, wordsNum, (byte) mode, (byte) speed, (byte) bright);
        }
    }

    /**
     * Called by the protocol when a shoe has the whole font: sends the mode kept for it.
     */
    public void setModeTypes(String mac) {
        DeviceData data = mKeptModes.remove(mac);
        if (data != null) {
            // The brightness is read from storage when the mode is sent.
            mProtocol.setModeType(mac, data.getWordsNum(), (byte) data.getMode(), (byte) data.getSpeed(), (byte) getBrightness());
        }
    }

    /**
     * Sends the font data to the addressed shoes; each gets the mode once its transfer is done.
     */
    public void setFontModeTypes(byte[] data, int whichShoe, int wordsNum, int mode, int speed, int bright) {
        for (String mac : macs(whichShoe)) {
            DeviceData kept = new DeviceData(whichShoe, mode, speed);
            kept.setWordsNum(wordsNum);
            // A later font transfer replaces the mode kept for the same shoe.
            mKeptModes.put(mac, kept);
            mProtocol.setAllFonts(mac, data);
        }
    }

    /**
     * Called from the firmware upload thread: the transfer, whose state the protocol shares with
     * the write acknowledgements, starts on the main thread. False when no addressed shoe is
     * connected, so nothing will answer.
     */
    public boolean setCustomMode(int whichShoe, final int position, final int wordsNum, final int mode, final int speed, final byte[] bmp) {
        // Taken on the calling thread, so the result reflects the shoes connected at call time.
        final ArrayList<String> macs = macs(whichShoe);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (String mac : macs) {
                    mProtocol.setCustomMode(mac, position, wordsNum, (byte) mode, (byte) speed, bmp);
                }
            }
        });
        return !macs.isEmpty();
    }

    public void setDeleteCustom(int whichShoe, int position) {
        for (String mac : macs(whichShoe)) {
            mProtocol.setDeleteCustom(mac, position);
        }
    }

    public void setMusicData(byte[] data) {
        for (String mac : macs(DeviceEntity.SHOE_DOUBLE)) {
            mProtocol.setSpectrumData(mac, data);
        }
    }

    /**
     * 16-bit samples become unsigned 8-bit ones, like the music waveform, taken evenly across
     * the block.
     */
    public void setRecordData(short[] data) {
        // An empty array gives an empty block, and fewer than 42 samples are all kept.
        byte[] bytes = new byte[Math.min(SPECTRUM_SIZE, data.length)];
        for (int i = 0; i < bytes.length; i++) {
            // The high byte plus 128 maps -32768 to 0, 0 to 128 and 32767 to 255. Index example:
            // with 1024 samples, i = 1 takes sample 24.
            bytes[i] = (byte) ((data[i * data.length / bytes.length] >> 8) + 128);
        }
        setMusicData(bytes);
    }

    public void setShakeData() {
        for (String mac : macs(DeviceEntity.SHOE_DOUBLE)) {
            mProtocol.setShakeData(mac);
        }
    }

    public void setCallPhone(boolean isCalling) {
        for (String mac : macs(DeviceEntity.SHOE_DOUBLE)) {
            mProtocol.setCallPhone(mac, (byte) (isCalling ? 0x01 : 0x00));
        }
    }

    public void setCertification(boolean isPrivate) {
        for (String mac : macs(DeviceEntity.SHOE_DOUBLE)) {
            mProtocol.setCertification(mac, (byte) (isPrivate ? 0x01 : 0x00));
        }
    }
}
