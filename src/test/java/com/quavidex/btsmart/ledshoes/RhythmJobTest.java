/*
 * Drives the audio record screen under Robolectric and checks what the screen, the StandInShoe and
 * the music player do while recording. The helper starts the first song on the Music tab, then
 * opens the record screen from the home action bar. A ShadowAudioRecord source feeds every read a
 * square wave. playingThenRecordScreen sets the shared controller field, so each test calls it
 * before start() or any other use of controller. The audio source is held statically by
 * ShadowAudioRecord, which is why tearDown clears it after every test.
 */
package com.quavidex.btsmart.ledshoes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.quavidex.btsmart.ledshoes.activities.AudioRecordActivity;
import com.quavidex.btsmart.ledshoes.activities.MainHomeActivity;
import com.quavidex.btsmart.ledshoes.fragment.MusicFragment;
import com.quavidex.btsmart.ledshoes.service.PlayService;
import com.quavidex.btsmart.ledshoes.utils.recording.WaveformView;
import com.quavidex.stubs.shoe.StandInShoe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class RhythmJobTest {
    /**
     * Set only by playingThenRecordScreen. start() and both tests reach the record activity
     * through it.
     */
    private ActivityController<AudioRecordActivity> controller;

    /**
     * The Music tab playing its first song, then the record screen opened by its microphone action.
     */
    private PlayService.PlayBinder playingThenRecordScreen() throws IOException {
        PlayService.PlayBinder player = MusicJobTest.songsAndPlayer();
        MainHomeActivity home = Home.home();
        MusicFragment music = Home.tab(home, MusicFragment.class);
        MusicJobTest.click(music, R.id.img_play);
        assertTrue(player.isPlaying());
        // The first child of the home action bar is the microphone action. Robolectric only
        // records the activity this click starts, so the next line builds AudioRecordActivity from
        // that recorded intent.
        Home.actions(home).getChildAt(0).performClick();
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before start() looks them up.
        controller = Robolectric.buildActivity(AudioRecordActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        Home.settle();
        return player;
    }

    /**
     * A microphone that hears a loud square wave.
     */
    private static void microphone() {
        // Each read writes +16384 and -16384 in turn, half of the 16-bit range, so every sample is
        // loud.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++)
                    audioData[offsetInShorts + i] = (short) (i % 2 == 0 ? 16384 : -16384);
                try {
                    // The 20 ms sleep paces reads at about one buffer per 20 ms. An interrupt ends
                    // the read with 0 samples instead of an exception.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                return sizeInShorts;
            }
        });
    }

    private TextView start() {
        return controller.get().findViewById(R.id.tv_start);
    }

    @After
    public void tearDown() {
        // The source is static in ShadowAudioRecord, so clearing it keeps the square wave out of
        // later tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordingLightsTheShoeAndPausesMusicUntilTheScreenCloses() throws Exception {
        StandInShoe shoe = Home.connectedShoe();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        microphone();
        PlayService.PlayBinder player = playingThenRecordScreen();

        // The first click starts recording. The condition is asserted again after Home.until, so
        // the test fails if the wait ends without the 0xa4 frame with -1 reaching the shoe.
        start().performClick();
        Home.until(() -> Home.got(shoe, 0xa4, -1));
        assertTrue(Home.got(shoe, 0xa4, -1));
        assertTrue(((WaveformView) controller.get().findViewById(R.id.main_wv_waveform)).getAudioLength() > 0);
        assertEquals(controller.get().getString(R.string.stop_record), start().getText().toString());
        // Recording has paused the song the helper started.
        assertFalse(player.isPlaying());

        start().performClick();
        assertEquals(controller.get().getString(R.string.start_record), start().getText().toString());
        // The second click only flips the label back. Playback is checked again only after pause,
        // stop and destroy close the screen, which matches the test's name.
        controller.pause().stop().destroy();
        Home.settle();
        assertTrue(player.isPlaying());
    }

    @Test
    public void withoutTheMicrophonePermissionStartAsksForItAndRecordsOnceGranted() throws Exception {
        // No grantPermissions call in this test, so the first click must ask for RECORD_AUDIO and
        // must not record.
        microphone();
        playingThenRecordScreen();
        start().performClick();
        Home.settle();

        // Robolectric records the request instead of showing a dialog. Its code and permission
        // list are fed back below.
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        WaveformView wave = controller.get().findViewById(R.id.main_wv_waveform);
        assertEquals(0, wave.getAudioLength());
        assertEquals(controller.get().getString(R.string.start_record), start().getText().toString());

        // Robolectric never calls onRequestPermissionsResult itself. So the grant is made in the
        // shadow application and the callback is then invoked by hand with PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Home.until(() -> wave.getAudioLength() > 0);
        assertTrue(wave.getAudioLength() > 0);
        assertEquals(controller.get().getString(R.string.stop_record), start().getText().toString());
    }
}
