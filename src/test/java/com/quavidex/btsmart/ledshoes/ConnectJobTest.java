/*
 * Tests the connect screen, Connect2DeviceActivity, with two StandInShoes at Home.MAC and
 * Home.RIGHT. phone() sets up Bluetooth and the shoes, optionally storing both as remembered;
 * launch() opens the screen with a start key; tap() clicks list rows; bluetooth() flips the
 * adapter and announces it; side() reads back which shoe a stored address was given. The tests
 * cover pairing two new shoes, disconnecting one, Bluetooth turned off, and remembered shoes
 * reconnecting after one drops.
 */
package com.quavidex.btsmart.ledshoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.quavidex.btsmart.ledshoes.activities.ConnectDialogActivity;
import com.quavidex.btsmart.ledshoes.activities.Connect2DeviceActivity;
import com.quavidex.btsmart.ledshoes.activities.MainHomeActivity;
import com.quavidex.btsmart.ledshoes.ble.BleManager;
import com.quavidex.btsmart.ledshoes.entity.DeviceEntity;
import com.quavidex.btsmart.ledshoes.utils.SharePreferecnceUtil;
import com.quavidex.stubs.shoe.StandInShoe;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 2-5 from the launcher's connect screen, with stand-in shoes.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInShoe left, right;

    /**
     * Two shoes in range, location on; remembered ones (left, right) are stored before BleApi is
     * bound, as on a later start of the app.
     */
    private void phone(boolean bluetooth, boolean remembered) {
        Home.phone(bluetooth);
        left = new StandInShoe("LED shoe L", Home.MAC);
        right = new StandInShoe("LED shoe R", Home.RIGHT);
        if (remembered) {
            BleManager.getInstance().addMacAddrJsonData(new DeviceEntity(left.name, left.mac, "", DeviceEntity.SHOE_LEFT));
            BleManager.getInstance().addMacAddrJsonData(new DeviceEntity(right.name, right.mac, "", DeviceEntity.SHOE_RIGHT));
        }
        Home.settle();
    }

    private static Connect2DeviceActivity launch(int key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Connect2DeviceActivity.class).putExtra(Connect2DeviceActivity.START_KEY, key);
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // list and buttons exist before tap() is used.
        Connect2DeviceActivity activity = Robolectric.buildActivity(Connect2DeviceActivity.class, intent).setup().get();
        Home.settle();
        return activity;
    }

    private static void tap(Activity activity, int... rows) {
        ListView list = activity.findViewById(R.id.lv_device);
        for (int row : rows) {
            // Uses the child at the same index as the position, which matches only while the list
            // is unscrolled and the row is laid out; the id passed is the row number too.
            list.performItemClick(list.getChildAt(row), row, row);
        }
    }

    private void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        // The adapter state is changed first so a receiver that reads the adapter on this
        // broadcast sees the new value.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE,
                on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        // Runs the queued main-thread work so the receivers have acted before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int side(String mac) {
        for (DeviceEntity e : SharePreferecnceUtil.getMacAddressJsonData(RuntimeEnvironment.getApplication())) {
            if (e.getMacAddress().equals(mac)) {
                return e.getWhichShoe();
            }
        }
        // -2 marks an address missing from the stored list, so a side assertion fails with a value
        // instead of throwing.
        return -2;
    }

    @Test
    public void connectsTwoShoesInTurnAssignsOppositeSidesAndGoesHome() {
        phone(true, false);
        Connect2DeviceActivity activity = launch(Connect2DeviceActivity.KEY_COMMON);
        // Rows 0 and 1 are both selected before Sure, so both shoes are connected in turn.
        tap(activity, 0, 1);
        activity.findViewById(R.id.btn_sure).performClick();
        Home.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConnectDialogActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(left.isConnected() && right.isConnected());
        // The first shoe connected picks its side; the rows are in the order the scan found them.
        StandInShoe first = ((DeviceEntity) pick.getParcelableExtra("DeviceEntity")).getMacAddress().equals(Home.MAC) ? left : right;
        StandInShoe other = first == left ? right : left;

        ConnectDialogActivity dialog = Robolectric.buildActivity(ConnectDialogActivity.class, pick).setup().get();
        Home.settle();
        // Before any side is chosen, both shoes must have had an 0xa2 frame and the first one 0xa8
        // frames for both 100 and 0, as checked by Home.got.
        assertTrue(Home.got(first, 0xa2, -1) && Home.got(other, 0xa2, -1) && Home.got(first, 0xa8, 100) && Home.got(first, 0xa8, 0));
        // Picking the right foot for the first shoe must leave the other one with the left.
        dialog.findViewById(R.id.right_food).performClick();
        dialog.findViewById(R.id.btn_sure).performClick();
        // The dialog's result is delivered by hand through receiveResult.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        Home.settle();
        assertEquals(DeviceEntity.SHOE_RIGHT, side(first.mac));
        assertEquals(DeviceEntity.SHOE_LEFT, side(other.mac));
        assertTrue(Home.shows(activity.getWindow().getDecorView(), first.name + " (right shoe)"));
        assertTrue(Home.shows(activity.getWindow().getDecorView(), other.name + " (left shoe)"));
        // Byte 2 of the last 0xa8 frame the first shoe got on FFE2 must equal the manager's stored
        // brightness.
        assertEquals(BleManager.getInstance().getBrightness(), Home.last(first, StandInShoe.FFE2, 0xa8)[2]);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Connect2DeviceActivity.KEY_CONNECTED, home.getIntExtra(Connect2DeviceActivity.START_KEY, -1));
    }

    @Test
    public void disconnectDropsTheSelectedShoeFromAutoReconnect() {
        phone(true, true);
        // Both remembered shoes are already connected before the screen opens.
        assertTrue(left.isConnected() && right.isConnected());
        Connect2DeviceActivity activity = launch(Connect2DeviceActivity.KEY_CONNECTED);
        tap(activity, 0);
        // The screen must offer Disconnect once the connected row is selected.
        assertTrue(Home.shows(activity.getWindow().getDecorView(), "Disconnect"));
        activity.findViewById(R.id.btn_sure).performClick();
        Home.until(() -> !left.isConnected());
        // Longer than BleApi's 10 s scan before a reconnect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertFalse(left.isConnected());
        // Only the selected shoe is dropped; the other stays connected.
        assertTrue(right.isConnected());
    }

    @Test
    public void bluetoothOffAsksToTurnItOn() {
        phone(false, false);
        Connect2DeviceActivity activity = launch(Connect2DeviceActivity.KEY_COMMON);
        // launch already settled, so the dialog asking for Bluetooth is the latest one.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing() && Home.shows(ask.getWindow().getDecorView(), "Please turn on Bluetooth"));
        assertEquals("Bluetooth scan failed", ShadowToast.getTextOfLatestToast());
        bluetooth(true);
        // Turning Bluetooth on closes the request without a tap.
        assertFalse(ask.isShowing());

        bluetooth(false);
        // Done on the re-shown request starts the system's enable request.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_done).performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());
        // On and off again brings up a fresh request for the cancel path.
        bluetooth(true);
        bluetooth(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancle).performClick();
        // Cancel goes to the home screen and finishes the connect screen.
        assertEquals(MainHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rememberedShoesReconnectByThemselvesAndHomeShowsTheDialog() {
        phone(true, true);
        Connect2DeviceActivity activity = launch(Connect2DeviceActivity.KEY_COMMON);
        assertTrue(left.isConnected() && right.isConnected());
        // Without any tap both reconnect, and the right shoe's row names its side.
        assertTrue(Home.shows(activity.getWindow().getDecorView(), "LED shoe R (right shoe)"));
        activity.onBackPressed();
        Robolectric.buildActivity(MainHomeActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // Cleared so the brightness check below sees only frames sent after the reconnect.
        right.received(StandInShoe.FFE2).clear();

        right.drop();
        Home.until(right::isConnected);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The failure dialog is the one shown just before the success dialog.
        assertEquals("Right shoe connection failed", title(shown.get(shown.size() - 2)));
        Dialog last = shown.get(shown.size() - 1);
        assertTrue(last.isShowing() && title(last).equals("Right shoe connection succeeded"));
        assertTrue(Home.got(right, 0xa8, BleManager.getInstance().getBrightness()));
        Home.settle();
        // The success dialog closes without a tap once pending work runs.
        assertFalse(last.isShowing());
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
    }
}
