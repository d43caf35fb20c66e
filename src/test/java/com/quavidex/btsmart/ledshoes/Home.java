package com.quavidex.btsmart.ledshoes;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavidex.btsmart.ledshoes.activities.MainHomeActivity;
import com.quavidex.btsmart.ledshoes.ble.BleApi;
import com.quavidex.btsmart.ledshoes.ble.BleManager;
import com.quavidex.btsmart.ledshoes.entity.DeviceEntity;
import com.quavidex.btsmart.ledshoes.fragment.SettingFragment;
import com.quavidex.stubs.shoe.StandInShoe;

import java.time.Duration;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helpers: the phone's state, a bound service, a connected stand-in shoe, the home screen,
 * its Settings tab.
 */
public class Home {
    static final String MAC = "AA:BB:CC:DD:EE:01";

    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * The phone: the app's permissions granted, Bluetooth on or off, location on.
     */
    public static void phone(boolean bluetooth) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.READ_PHONE_STATE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetooth);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
    }

    /**
     * The binder of the app's own running service, as a client bound to it gets it.
     */
    public static IBinder bind(Class<?> service) {
        final IBinder[] binder = new IBinder[1];
        Application app = RuntimeEnvironment.getApplication();
        app.bindService(new Intent(app, service), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder b) {
                binder[0] = b;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
        return binder[0];
    }

    public static BleApi api() {
        return ((BleApi.LocalBinder) bind(BleApi.class)).getService();
    }

    static StandInShoe connectedShoe() {
        phone(true);
        settle();
        StandInShoe shoe = new StandInShoe("LED shoe L", MAC);
        BleManager.getInstance().addMacAddrJsonData(new DeviceEntity("LED shoe L", MAC, "", DeviceEntity.SHOE_LEFT));
        BleManager.getInstance().connect2DeviceNotAutoConnect(MAC);
        // The connected shoe's certification goes out from a timer thread half a second later.
        long end = System.currentTimeMillis() + 5000;
        do {
            settle();
        } while (!got(shoe, 0xac, 1) && System.currentTimeMillis() < end);
        return shoe;
    }

    static MainHomeActivity home() {
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        settle();
        return home;
    }

    static SettingFragment settings(MainHomeActivity home) {
        home.switchCenterWithTitle(SettingFragment.class);
        settle();
        return (SettingFragment) home.getSupportFragmentManager().findFragmentByTag(SettingFragment.class.getName());
    }

    /**
     * Whether the shoe got a command frame with this head and value.
     */
    static boolean got(StandInShoe shoe, int head, int value) {
        for (UUID c : new UUID[]{StandInShoe.FFE1, StandInShoe.FFE2, StandInShoe.FFE3}) {
            for (byte[] f : shoe.received(c)) {
                if (f[0] == (byte) head && (value < 0 || f.length > 2 && f[2] == value)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
