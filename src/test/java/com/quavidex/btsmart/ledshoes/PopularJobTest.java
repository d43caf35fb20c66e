package com.quavidex.btsmart.ledshoes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.quavidex.btsmart.ledshoes.activities.AudioRecordActivity;
import com.quavidex.btsmart.ledshoes.activities.FirmwareStorageActivity;
import com.quavidex.btsmart.ledshoes.activities.MainHomeActivity;
import com.quavidex.btsmart.ledshoes.ble.BleConstants;
import com.quavidex.btsmart.ledshoes.fragment.PopularTextFragment;
import com.quavidex.btsmart.ledshoes.utils.Font12;
import com.quavidex.btsmart.ledshoes.utils.SharePreferecnceUtil;
import com.quavidex.btsmart.ledshoes.widget.Character;
import com.quavidex.btsmart.ledshoes.widget.TitleBar;
import com.quavidex.stubs.shoe.StandInShoe;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * Home's tabs and the Popular tab's jobs, with both stand-in shoes connected (left, right).
 */
@RunWith(RobolectricTestRunner.class)
public class PopularJobTest {
    /**
     * Taps in turn; ButterKnife takes the next tap only once the main looper ran.
     */
    static void tap(Activity activity, int... ids) {
        // Idling after each click lets the next click be taken.
        for (int id : ids) {
            activity.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The writes joined into one frame; its length bytes and checksum as ProtocolBtLight builds them.
     */
    static byte[] frame(List<byte[]> writes, int from) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Appends whole writes until there is a 3-byte header and then as many bytes as the
        // big-endian length in bytes 1 and 2 says. For example, a length of 49 needs 52 bytes,
        // which is writes of 20, 20 and 12.
        for (int i = from; out.size() < 3 || out.size() < 3 + ((out.toByteArray()[1] & 0xff) << 8 | out.toByteArray()[2] & 0xff); i++) {
            out.write(writes.get(i), 0, writes.get(i).length);
        }
        byte[] f = out.toByteArray();
        int sum = 0;
        // Every byte after the head, the checksum byte included, is summed, and the low byte of
        // the total must be 0. Java's signed bytes do not change that low byte.
        for (int i = 1; i < f.length; i++) {
            sum += f[i];
        }
        assertEquals(0, sum & 0xff);
        return f;
    }

    /**
     * The grid the shoe got on ffe1 (0xA2, packages of 0x56 and five row bytes, 6 columns each; a
     * text's data has one byte before them), after which the mode frame (0xA1) with these words and
     * mode must come.
     */
    static byte[][] shown(StandInShoe shoe, int words, int mode) {
        List<byte[]> writes = shoe.received(StandInShoe.FFE1);
        int from = 0;
        // Skips earlier writes, such as mode frames, up to the first write whose head is 0xA2.
        while (writes.get(from)[0] != (byte) 0xa2) {
            from++;
        }
        byte[] f = frame(writes, from);
        // The frame took (length + 19) / 20 writes, so the mode frame is the write after them. The
        // length past the 3-byte header and the checksum splits into 6-byte packages. A remainder
        // of 1 is the text's extra leading byte. Example: a 17-byte text frame gives 13 / 6 = 2
        // packages starting at index 4; a 52-byte picture gives 8 packages starting at index 3.
        int next = from + (f.length + 19) / 20, start = 3 + (f.length - 4) % 6, cells = (f.length - 4) / 6;
        byte[] m = writes.get(next);
        // The mode frame must carry 6 in its second byte, followed by the word count and the mode.
        assertArrayEquals(new byte[]{(byte) 0xa1, 6, (byte) words, (byte) mode}, new byte[]{m[0], m[1], m[2], m[3]});
        byte[][] grid = new byte[5][cells * 6];
        for (int k = 0; k < cells; k++) {
            assertEquals(0x56, f[start + k * 6]);
            for (int r = 0; r < 5; r++) {
                for (int c = 0; c < 6; c++) {
                    // Within row byte r of package k, bit 7 - c holds column c, so only the top
                    // six bits of each row byte are used.
                    grid[r][k * 6 + c] = (byte) (f[start + k * 6 + 1 + r] >> (7 - c) & 1);
                }
            }
        }
        return grid;
    }

    @Test
    public void threeTabsWithTheirTitleBarAndDoubleBackLeaves() {
        MainHomeActivity home = Home.home();
        TitleBar bar = home.getTopTitleBar();
        ViewGroup tabs = home.findViewById(R.id.main_bottombar_container);
        assertEquals(3, tabs.getChildCount());
        // The first tab shows no title bar.
        assertFalse(bar.isShown());
        tabs.getChildAt(1).performClick();
        Home.settle();
        assertTrue(Home.shows(bar, "Music"));
        // The first action on the Music tab's title bar starts audio recording.
        Home.actions(home).getChildAt(0).performClick();
        assertEquals(AudioRecordActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tabs.getChildAt(2).performClick();
        Home.settle();
        assertTrue(Home.shows(bar, "Settings"));
        assertEquals(0, Home.actions(home).getChildCount());
        tabs.getChildAt(0).performClick();
        assertFalse(bar.isShown());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the toast, and the second one, sent while that is still
        // pending, finishes home.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void aPictureReachesBothShoesThenTheMode() {
        StandInShoe[] shoes = Home.twoShoes();
        // Passing the shoes clears what they received while connecting, so the pictures test sees
        // only its own frames.
        MainHomeActivity home = Home.home(shoes);
        ListView pictures = home.findViewById(R.id.list_bitmap);
        assertEquals(16, pictures.getAdapter().getCount());
        pictures.performItemClick(null, 5, 5);
        Home.settle();
        for (StandInShoe shoe : shoes) {
            // Both shoes get the same grid with 8 words and mode 0.
            assertArrayEquals(Character.bitmap(5), shown(shoe, 8, 0));
        }
    }

    @Test
    public void textGoesToEachShoeWithItsModeAndInversion() {
        StandInShoe[] shoes = Home.twoShoes();
        // Set before home is shown.
        SharePreferecnceUtil.setRightInversion(RuntimeEnvironment.getApplication(), true);
        MainHomeActivity home = Home.home(shoes);
        ((EditText) home.findViewById(R.id.edit_right)).setText("g");
        // The taps open the Text tab, step the left side's mode and then the right side's, and
        // send. As the asserts below show, the left ends at mode 1 and the right at mode 4.
        tap(home, R.id.tv_text, R.id.lift_mode, R.id.img_mode_next, R.id.lift_mode, R.id.right_mode, R.id.img_mode_next, R.id.img_mode_next, R.id.send);
        Home.settle();
        // The expected right grid is the upper-case G's font passed through Font12.reverse, which
        // matches the right inversion set above; the lower-case g typed in the field is expected
        // to come out as this.
        byte[][] space = Character.font(" "), g = Font12.reverse(Character.font("G"));
        assertArrayEquals(space, shown(shoes[0], 2, 1));
        assertArrayEquals(g, shown(shoes[1], 2, 4));
    }

    @Test
    public void modesWrapAndSlidersSendAtStepsAndOnRelease() {
        StandInShoe[] shoes = Home.twoShoes();
        MainHomeActivity home = Home.home(shoes);
        tap(home, R.id.img_mode_pra);
        assertTrue(Home.shows(home.findViewById(R.id.tv_mode_show), "Move down"));
        Home.settle();
        // Byte 3 of the last 0xA1 frame is the mode.
        assertEquals(4, Home.last(shoes[1], StandInShoe.FFE1, 0xa1)[3]);
        tap(home, R.id.img_mode_next, R.id.img_mode_next);
        Home.settle();
        // Two Next taps take the left shoe's mode from the value shown to 1.
        assertEquals(1, Home.last(shoes[0], StandInShoe.FFE1, 0xa1)[3]);

        SeekBar speed = home.findViewById(R.id.seekBar_speed), level = home.findViewById(R.id.seekBar_level);
        speed.setProgress(40);
        Home.settle();
        // A speed change is sent at once, in byte 4 of a mode frame.
        assertEquals(40, Home.last(shoes[0], StandInShoe.FFE1, 0xa1)[4]);
        level.setProgress(33);
        Home.settle();
        // Moving the level bar alone sends no 0xA8 frame.
        assertFalse(Home.got(shoes[1], 0xa8, 33));
        // Only the release, sent through the listener here, sends the level to both shoes.
        shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
        Home.settle();
        assertTrue(Home.got(shoes[0], 0xa8, 33) && Home.got(shoes[1], 0xa8, 33));
        tap(home, R.id.tv_static);
        speed.setProgress(60);
        Home.settle();
        // After Static is chosen, the right shoe's last mode frame still holds mode 0 and speed
        // 40, so the move to 60 was not sent.
        assertArrayEquals(new byte[]{0, 40}, Arrays.copyOfRange(Home.last(shoes[1], StandInShoe.FFE1, 0xa1), 3, 5));
    }

    @Test
    public void firmwareSlotsAreSavedThenUploadedOneByOneWaitingForTheShoe() throws InterruptedException {
        StandInShoe[] shoes = Home.twoShoes();
        MainHomeActivity home = Home.home(shoes);
        tap(home, R.id.tv_text, R.id.add_fir);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        FirmwareStorageActivity fir = Robolectric.buildActivity(FirmwareStorageActivity.class, started.intent).setup().get();
        ViewGroup slots = fir.findViewById(R.id.lin_add_fir);
        ((EditText) slots.getChildAt(1).findViewById(R.id.edit_left)).setText("AB");
        ((EditText) slots.getChildAt(8).findViewById(R.id.edit_right)).setText("C");
        ((ViewGroup) slots.getChildAt(1)).getChildAt(0).performClick();
        tap(fir, R.id.img_mode_next, R.id.btn_save);
        assertEquals(Activity.RESULT_OK, shadowOf(fir).getResultCode());
        // A fresh FirmwareStorageActivity reloads the saved slots, which shows the save was
        // stored.
        ViewGroup saved = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(FirmwareStorageActivity.class).setup().get().findViewById(R.id.lin_add_fir)).getChildAt(1);
        assertTrue(Home.shows(saved, "AB") && Home.shows(saved, "Move left"));

        // Until the right shoe's answer reaches the fragment, the left shoe gets nothing, however long
        // the upload thread runs.
        BroadcastReceiver answers = answers();
        // While unregistered, no answer from a shoe reaches the fragment.
        home.unregisterReceiver(answers);
        // Returning OK to home starts the upload.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
        Home.until(() -> !shoes[1].received(StandInShoe.FFE3).isEmpty() && Home.got(shoes[1], 0xb0, 1));
        // The upload thread runs in real time, so this sleep gives it the chance to send to the
        // left shoe early.
        Thread.sleep(300);
        Home.settle();
        assertTrue(shoes[0].received(StandInShoe.FFE3).isEmpty() && !Home.got(shoes[0], 0xb0, -1));
        home.registerReceiver(answers, new IntentFilter(BleConstants.EARTOR_MESSAGE));
        // Feeds an answer frame through BleApi as if it came from the right shoe's address.
        Home.api().prasedata(Home.RIGHT, new byte[]{(byte) 0xaf, 0x02, 0x02, (byte) 0xfc});
        Home.until(() -> Home.got(shoes[0], 0xb0, 2));

        byte[] right = frame(shoes[1].received(StandInShoe.FFE3), 0), left = frame(shoes[0].received(StandInShoe.FFE3), 0);
        // Byte 3 of each 0xAE frame is the slot, as uploading also reads it: slot 2 on the right
        // and slot 0 on the left.
        assertArrayEquals(new byte[]{(byte) 0xae, 2, 2, 0}, new byte[]{right[0], right[3], right[4], right[5]});
        assertArrayEquals(new byte[]{(byte) 0xae, 0, 3, 1}, new byte[]{left[0], left[3], left[4], left[5]});
        // The right shoe got 0xB0 frames with values 0 and 1 but not 2; the left got 1 but not 0.
        assertTrue(Home.got(shoes[1], 0xb0, 0) && Home.got(shoes[1], 0xb0, 1) && !Home.got(shoes[1], 0xb0, 2));
        assertTrue(Home.got(shoes[0], 0xb0, 1) && !Home.got(shoes[0], 0xb0, 0));
    }

    /**
     * The Text tab's receiver of the shoes' answers to slot uploads.
     */
    private static BroadcastReceiver answers() {
        BroadcastReceiver answers = null;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Keeps the last ProtocolBtLightReceiver found, or null if none is registered.
            answers = w.broadcastReceiver instanceof PopularTextFragment.ProtocolBtLightReceiver ? w.broadcastReceiver : answers;
        }
        return answers;
    }

    /**
     * Runs the main looper in steps of BleApi's write interval until the shoe got the start of the
     * upload to this slot.
     */
    private static void uploading(StandInShoe shoe, int slot) throws InterruptedException {
        // At most 250 steps of 20 ms, about 5 s. Each step sleeps in real time for the upload
        // thread and also advances the looper's clock.
        for (int i = 0; i < 250 && !Home.got(shoe, 0xae, -1); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        byte[] last = Home.last(shoe, StandInShoe.FFE3, 0xae);
        // -1 when no 0xAE frame came, so the assert fails on a value and not on a null.
        assertEquals(slot, last == null ? -1 : last[3]);
        // Clearing lets the next call wait for a fresh 0xAE frame.
        shoe.received(StandInShoe.FFE3).clear();
    }

    @Test
    public void aSlotWaitsForItsOwnAnswerNotAnEarlierTimeout() throws InterruptedException {
        StandInShoe[] shoes = Home.twoShoes();
        MainHomeActivity home = Home.home(shoes);
        tap(home, R.id.tv_text, R.id.add_fir);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        FirmwareStorageActivity fir = Robolectric.buildActivity(FirmwareStorageActivity.class, started.intent).setup().get();
        ViewGroup slots = fir.findViewById(R.id.lin_add_fir);
        // Right text in children 2, 5 and 8 gives three right slots; child 1 gives the left shoe
        // one slot.
        for (int child : new int[]{2, 5, 8}) {
            ((EditText) slots.getChildAt(child).findViewById(R.id.edit_right)).setText("R");
        }
        ((EditText) slots.getChildAt(1).findViewById(R.id.edit_left)).setText("L");
        tap(fir, R.id.btn_save);
        BroadcastReceiver answers = answers();
        // From here on, answers come only from the direct onReceive calls below.
        home.unregisterReceiver(answers);
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);

        // The right shoe answers its first slot, then its second 3 s later; the 4 s timeout started
        // at the first answer must not end the wait for the third.
        Intent answer = new Intent(BleConstants.EARTOR_MESSAGE);
        uploading(shoes[1], 0);
        answers.onReceive(home, answer);
        uploading(shoes[1], 1);
        // The second answer comes 3 s after the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        answers.onReceive(home, answer);
        uploading(shoes[1], 2);
        // Now 4.5 s have passed since the first answer but only 1.5 s since the second, so a
        // timeout counted from the first would already have ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The left shoe has had nothing, so the third slot is still waiting for its own answer.
        assertFalse(Home.got(shoes[0], 0xae, -1));
        answers.onReceive(home, answer);
        // Once the third answer comes, the left shoe's slot 0 starts.
        uploading(shoes[0], 0);
    }
}
