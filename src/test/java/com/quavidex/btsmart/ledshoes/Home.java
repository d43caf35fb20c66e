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
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavidex.btsmart.ledshoes.activities.MainHomeActivity;
import com.quavidex.btsmart.ledshoes.ble.BleApi;
import com.quavidex.btsmart.ledshoes.ble.BleManager;
import com.quavidex.btsmart.ledshoes.entity.DeviceEntity;
import com.quavidex.stubs.shoe.StandInShoe;

import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helpers: the phone's state, a bound service, connected stand-in shoes, the home screen,
 * its tabs.
 */
public class Home {
    /**
     * MAC is the left shoe's address (connectedShoe) and RIGHT the right shoe's (twoShoes).
     */
    public static final String MAC = "AA:BB:CC:DD:EE:01", RIGHT = "AA:BB:CC:DD:EE:02";

    /**
     * Advances the main looper's clock by 2 s, running everything posted with delays up to then.
     */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Runs the main looper until the condition holds, at most 5 s; the app has real threads.
     */
    public static void until(BooleanSupplier done) {
        // Both the 5 s limit and the exit test run on the wall clock, because the work comes from
        // real threads; each pass also moves the looper clock 100 ms. On timeout it returns
        // silently, so callers assert afterwards.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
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
        // A one-element array lets the anonymous connection hand the binder back.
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
        // onServiceConnected is posted to the main looper, so binder[0] stays null until it runs;
        // it is still null if the service never connects.
        shadowOf(Looper.getMainLooper()).idle();
        return binder[0];
    }

    public static BleApi api() {
        return ((BleApi.LocalBinder) bind(BleApi.class)).getService();
    }

    /**
     * A stand-in shoe remembered on this side and connected; its certification goes out from a
     * timer thread half a second later.
     */
    public static StandInShoe connected(String name, String mac, int side) {
        StandInShoe shoe = new StandInShoe(name, mac);
        // The shoe is remembered with its side before connecting, so the connection is tied to
        // that side.
        BleManager.getInstance().addMacAddrJsonData(new DeviceEntity(name, mac, "", side));
        BleManager.getInstance().connect2DeviceNotAutoConnect(mac);
        // Waits for a 0xac frame whose third byte is 1. If it never arrives, this returns after 5
        // s anyway.
        until(() -> got(shoe, 0xac, 1));
        return shoe;
    }

    static StandInShoe connectedShoe() {
        phone(true);
        settle();
        // The first shoe is always the left one; phone() and settle() come first so Bluetooth is
        // on before connecting.
        return connected("LED shoe L", MAC, DeviceEntity.SHOE_LEFT);
    }

    static StandInShoe[] twoShoes() {
        // The right shoe connects only after the left one got its certification; index 0 is left
        // and 1 is right.
        return new StandInShoe[]{connectedShoe(), connected("LED shoe R", RIGHT, DeviceEntity.SHOE_RIGHT)};
    }

    /**
     * Home shown, with what these shoes received so far cleared.
     */
    static MainHomeActivity home(StandInShoe... shoes) {
        MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
        // The clear comes after settling, so frames sent during start-up are dropped and only the
        // test's own commands remain.
        settle();
        for (StandInShoe shoe : shoes) {
            for (UUID c : new UUID[]{StandInShoe.FFE1, StandInShoe.FFE2, StandInShoe.FFE3}) {
                shoe.received(c).clear();
            }
        }
        return home;
    }

    static <T extends Fragment> T tab(MainHomeActivity home, Class<T> tab) {
        home.switchCenterWithTitle(tab);
        settle();
        // The fragment is found by its class name as tag. cast returns null if that tab was never
        // shown.
        return tab.cast(home.getSupportFragmentManager().findFragmentByTag(tab.getName()));
    }

    /**
     * The title bar's actions (the microphone on the Music tab).
     */
    static ViewGroup actions(MainHomeActivity home) {
        // This relies on the title bar's layout: its first child holds the actions group as its
        // third child.
        return (ViewGroup) ((ViewGroup) home.getTopTitleBar().getChildAt(0)).getChildAt(2);
    }

    /**
     * Whether the shoe got a command frame with this head and value.
     */
    static boolean got(StandInShoe shoe, int head, int value) {
        for (UUID c : new UUID[]{StandInShoe.FFE1, StandInShoe.FFE2, StandInShoe.FFE3}) {
            for (byte[] f : shoe.received(c)) {
                // head is cast to byte so 0xac matches the signed byte. value < 0 accepts any
                // frame with that head; otherwise the third byte must equal value, e.g. {0xac, x,
                // 1}.
                if (f[0] == (byte) head && (value < 0 || f.length > 2 && f[2] == value)) {
                    return true;
                }
            }
        }
        return false;
    }

    static byte[] last(StandInShoe shoe, UUID c, int head) {
        byte[] found = null;
        for (byte[] f : shoe.received(c)) {
            // Keeps the last frame with this head; null when there is none.
            found = f[0] == (byte) head ? f : found;
        }
        return found;
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // A matching text counts only if it and its ancestors are visible.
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
