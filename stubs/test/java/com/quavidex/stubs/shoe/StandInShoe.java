package com.quavidex.stubs.shoe;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A stand-in LED shoe for tests, played through Robolectric's Bluetooth shadows. It advertises a
 * name and MAC in LE scans, accepts GATT connections, offers service ffe0 with ffe1, ffe2 and ffe3
 * (write + notify, CCC descriptor), keeps every write it receives per characteristic, and answers
 * by notification on the characteristic written: a certification frame (0xAC / 0xAA) with 0xAB
 * (1 if its checksum holds, else 0), a complete custom-slot upload (0xAE) with 0xAF and the slot.
 * Robolectric's ShadowBluetoothGatt acknowledges each write itself (onCharacteristicWrite with the
 * written characteristic); the shoe sits between it and the app's callback. It advertises only if
 * Bluetooth is on when it is made.
 */
public class StandInShoe {
    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID FFE1 = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID FFE2 = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    public static final UUID FFE3 = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb");
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String name;
    public final String mac;
    private final BluetoothDevice device;
    private final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final Map<UUID, List<byte[]>> received = new HashMap<>();
    private final Map<UUID, ByteArrayOutputStream> pending = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    public StandInShoe(String name, String mac) {
        this.name = name;
        this.mac = mac;
        for (UUID uuid : new UUID[]{FFE1, FFE2, FFE3}) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            c.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(c);
            received.put(uuid, new ArrayList<byte[]>());
            pending.put(uuid, new ByteArrayOutputStream());
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        if (adapter.isEnabled()) {
            advertise();
        }
    }

    /**
     * Shows up in every later LE scan, and in the scans running now.
     */
    private void advertise() {
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        byte[] n = name.getBytes();
        byte[] record = new byte[9 + n.length];
        System.arraycopy(new byte[]{2, 0x01, 0x06, 3, 0x03, (byte) 0xe0, (byte) 0xff, (byte) (n.length + 1), 0x09}, 0, record, 0, 9);
        System.arraycopy(n, 0, record, 9, n.length);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), -50, SystemClock.elapsedRealtimeNanos());
        scanner.addScanResult(result);
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    private void accept(BluetoothGatt g) {
        final ShadowBluetoothGatt s = shadowOf(g);
        gatt = g;
        app = s.getGattCallback();
        s.addDiscoverableService(service);
        for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
            s.allowCharacteristicNotification(c);
        }
        s.setGattCallback(new Side());
        handler.post(() -> s.notifyConnection(mac));
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /**
     * Drops the link as a shoe going out of range would; it accepts the next connection.
     */
    public void drop() {
        if (gatt != null) {
            shadowOf(gatt).notifyDisconnection(mac);
            gatt = null;
        }
    }

    /**
     * Every write received on the characteristic, in order.
     */
    public List<byte[]> received(UUID characteristic) {
        return received.get(characteristic);
    }

    /**
     * Writes of 0xA2 / 0xAE frames (two length bytes) are joined until the frame is whole; any
     * other write is one whole frame.
     */
    private void take(BluetoothGattCharacteristic c, byte[] v) {
        ByteArrayOutputStream out = pending.get(c.getUuid());
        out.write(v, 0, v.length);
        byte[] f = out.toByteArray();
        if (f[0] == (byte) 0xa2 || f[0] == (byte) 0xae) {
            if (f.length < 3 || f.length < 3 + ((f[1] & 0xff) << 8 | (f[2] & 0xff))) {
                return;
            }
        }
        out.reset();
        int sum = 0;
        for (int i = 1; i < f.length; i++) {
            sum += f[i];
        }
        if (f[0] == (byte) 0xac || f[0] == (byte) 0xaa) {
            answer(c, (byte) 0xab, (byte) ((sum & 0xff) == 0 ? 1 : 0));
        } else if (f[0] == (byte) 0xae) {
            answer(c, (byte) 0xaf, f[3]);
        }
    }

    private void answer(final BluetoothGattCharacteristic c, byte head, byte value) {
        final byte[] a = {head, 0x02, value, (byte) -(0x02 + value)};
        final BluetoothGatt g = gatt;
        handler.post(() -> {
            if (g == gatt) {
                c.setValue(a);
                app.onCharacteristicChanged(g, c, a);
            }
        });
    }

    /**
     * The shoe's end of the link: hands every shadow callback on to the app's callback.
     */
    private class Side extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] v = c.getValue().clone();
            received.get(c.getUuid()).add(v);
            app.onCharacteristicWrite(g, c, status);
            take(c, v);
        }
    }
}
