package com.quavidex.btsmart.ledshoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.audiofx.Visualizer;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.quavidex.btsmart.ledshoes.activities.MainHomeActivity;
import com.quavidex.btsmart.ledshoes.activities.MusicPlaylistActivity;
import com.quavidex.btsmart.ledshoes.fragment.MusicFragment;
import com.quavidex.btsmart.ledshoes.service.PlayService;
import com.quavidex.btsmart.ledshoes.utils.SharePreferecnceUtil;
import com.quavidex.stubs.media.StandInMediaStore;
import com.quavidex.stubs.shoe.StandInShoe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MusicJobTest {

    /**
     * Three songs in the media store, sorted Alpha, Beta, Gamma, and the player service that
     * binding reaches.
     */
    static PlayService.PlayBinder songsAndPlayer() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        StandInMediaStore.install();
        // The songs are added out of order, with durations in milliseconds; 215000 ms is 3 min 35
        // s, which is the end time the first test expects for Alpha.
        StandInMediaStore.addSong(app, "Gamma", "Cy", 200000);
        StandInMediaStore.addSong(app, "Alpha", "Ann", 215000);
        StandInMediaStore.addSong(app, "Beta", "Bob", 180000);
        // Home.bind idles the main looper before it returns, so the binder from onServiceConnected
        // is already set here.
        return (PlayService.PlayBinder) Home.bind(PlayService.class);
    }

    static void click(MusicFragment music, int id) {
        music.getView().findViewById(id).performClick();
        Home.settle();
    }

    static String text(MusicFragment music, int id) {
        return ((TextView) music.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void playThenNextThenPause() throws IOException {
        PlayService.PlayBinder player = songsAndPlayer();
        MusicFragment music = Home.tab(Home.home(), MusicFragment.class);
        // Alpha comes first even though Gamma was added first, so the list is ordered by name and
        // not by insertion.
        assertEquals("Alpha", text(music, R.id.tv_song));
        assertEquals("03:35", text(music, R.id.tv_endtime));

        click(music, R.id.img_play);
        assertTrue(player.isPlaying());
        assertEquals("Alpha", player.getMusicInfo().getName());

        click(music, R.id.img_next);
        assertTrue(player.isPlaying());
        assertEquals("Beta", text(music, R.id.tv_song));
        assertEquals("Bob", text(music, R.id.tv_artist));
        // Next also stores the song it moves to as the recent one.
        assertEquals("Beta", SharePreferecnceUtil.getRecentMusic().getName());

        // A swipe on the album while Next's slide runs is ignored.
        music.getView().findViewById(R.id.img_next).performClick();
        // Sent straight after the unsettled Next tap, while its slide still runs. This touch and
        // the one below make a rightward swipe from x 100 to x 300.
        DoodleJobTest.touch(music.getView().findViewById(R.id.AlbumView), 100, 40, MotionEvent.ACTION_DOWN);
        DoodleJobTest.touch(music.getView().findViewById(R.id.AlbumView), 300, 40, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        Home.settle();
        // Gamma is one step past Beta, so only the Next tap counted and the swipe changed nothing.
        assertEquals("Gamma", text(music, R.id.tv_song));

        // A second tap on play while a song plays pauses it.
        click(music, R.id.img_play);
        assertFalse(player.isPlaying());
    }

    @Test
    public void playlistTapPlaysThenPausesTheSong() throws IOException {
        PlayService.PlayBinder player = songsAndPlayer();
        MainHomeActivity home = Home.home();
        click(Home.tab(home, MusicFragment.class), R.id.img_playlist);
        MusicPlaylistActivity playlist = Robolectric.buildActivity(MusicPlaylistActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        Home.settle();
        // The count formatted into the header is "3", one for each seeded song.
        assertEquals(playlist.getString(R.string.music_play_list, "3"),
                ((TextView) playlist.findViewById(R.id.tv_playlist)).getText().toString());

        ListView list = playlist.findViewById(R.id.lv_playList);
        // Position 2 is the third row, which is Gamma in name order.
        list.performItemClick(null, 2, 2);
        Home.settle();
        assertTrue(player.isPlaying());
        assertEquals("Gamma", player.getMusicInfo().getName());
        // getView is called with no view to reuse, so it builds a fresh row from the adapter's
        // current state; that row shows artist, then title, and has the playing colour.
        TextView row = list.getAdapter().getView(2, null, list).findViewById(R.id.tv_name_artist);
        assertEquals("Cy-Gamma", row.getText().toString());
        assertEquals(ContextCompat.getColor(playlist, R.color.music_purple), row.getCurrentTextColor());

        // Tapping the row of the song that is playing pauses it.
        list.performItemClick(null, 2, 2);
        Home.settle();
        assertFalse(player.isPlaying());
    }

    @Test
    public void musicReachesTheShoeOnlyWhileFlashIsOn() throws IOException {
        // The shoe is connected before the music tab exists, so the fragment's sends have a shoe
        // to reach.
        StandInShoe shoe = Home.connectedShoe();
        songsAndPlayer();
        MusicFragment music = Home.tab(Home.home(), MusicFragment.class);
        click(music, R.id.img_play);
        // Read by reflection after play has been tapped.
        Visualizer visualizer = ReflectionHelpers.getField(music, "mVisualizer");
        ShadowVisualizer shadow = shadowOf(visualizer);
        // Each waveform sample is i*8 cut to a byte, so the values climb and wrap every 32 samples
        // (i = 16 gives -128). This gives a non-flat waveform to capture.
        shadow.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                for (int i = 0; i < waveform.length; i++)
                    waveform[i] = (byte) (i * 8);
                return Visualizer.SUCCESS;
            }
        });

        // The first tap turns flash off, which the stored flag confirms.
        click(music, R.id.ckeck_flash);
        assertFalse(SharePreferecnceUtil.isChecked());
        shadow.triggerDataCapture();
        Home.settle();
        // A value of -1 makes got match any 0xA4 frame, whatever its bytes.
        assertFalse(Home.got(shoe, 0xa4, -1));

        click(music, R.id.ckeck_flash);
        shadow.triggerDataCapture();
        Home.settle();
        assertTrue(Home.got(shoe, 0xa4, -1));
    }
}
