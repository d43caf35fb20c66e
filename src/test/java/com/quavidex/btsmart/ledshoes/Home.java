package com.quavidex.btsmart.ledshoes;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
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
 * Test helpers for the home jobs: a connected stand-in shoe, the home screen, its Settings tab.
 */
class Home {
    static final String MAC = "AA:BB:CC:DD:EE:01";
    static BleApi api;

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static StandInShoe connectedShoe() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.READ_PHONE_STATE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        api = Robolectric.setupService(BleApi.class);
        shadowOf(app).getBoundServiceConnections().get(0).onServiceConnected(new ComponentName(app, BleApi.class), api.onBind(null));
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
