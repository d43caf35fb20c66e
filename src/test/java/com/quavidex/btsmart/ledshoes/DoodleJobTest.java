/*
 * End-to-end tests of doodles on a 5-row grid. touch() sends raw motion events; drawAndSave()
 * opens the editor from the home screen's doodle tab or works on one already open, turns {column,
 * row} cells into pixel centres on the GongGeView and presses Save; lit() builds expected bytes, 0
 * for a lit cell and 1 for an unlit one. The tests cover saving, listing, sending to both shoes
 * and deleting by swipe, the 30-doodle limit, editing in place, dragging a zoomed grid and zooming
 * on a short grid.
 */
package com.quavidex.btsmart.ledshoes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavidex.btsmart.ledshoes.activities.DoodleActivity;
import com.quavidex.btsmart.ledshoes.activities.MainHomeActivity;
import com.quavidex.btsmart.ledshoes.widget.doodle.DoodleResolver;
import com.quavidex.btsmart.ledshoes.widget.doodle.GongGeView;
import com.quavidex.stubs.shoe.StandInShoe;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Doodles: drawn in the editor opened from the Popular doodle tab, saved, listed, sent, edited,
 * deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class DoodleJobTest {

    static void touch(View view, float x, float y, int... actions) {
        for (int action : actions) {
            // Every action is sent at the same x and y, so ACTION_DOWN then ACTION_UP is a tap on
            // one point.
            view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
        }
    }

    /**
     * Opens the editor from the doodle tab, taps these cells and saves.
     */
    static DoodleActivity drawAndSave(MainHomeActivity home, int[][] cells) {
        PopularJobTest.tap(home, R.id.tv_doodle, R.id.add_doodle);
        return drawAndSave(Robolectric.buildActivity(DoodleActivity.class, shadowOf(home).getNextStartedActivity()).setup().get(), cells);
    }

    /**
     * Taps these cells ({column, row}, or {column, row, tool} with the tool picked first), then Save.
     */
    static DoodleActivity drawAndSave(DoodleActivity doodle, int[][] cells) {
        GongGeView grid = doodle.findViewById(R.id.gongge);
        grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
        // Assumes 35 square cells across, centred horizontally, with the 5 rows centred
        // vertically: for a 320 px wide grid side is 9, the leftover 5 px gives left 2, and top is
        // half the height minus 22.
        int side = grid.getWidth() / 35, left = (grid.getWidth() - side * 35) / 2, top = grid.getHeight() / 2 - side * 5 / 2;
        for (int[] cell : cells) {
            // A third value picks that tool before this cell is tapped.
            if (cell.length > 2) {
                PopularJobTest.tap(doodle, cell[2]);
            }
            // Aims at the cell's centre: for {3, 1} with side 9 and left 2, x is 2 + 27 + 4.5 =
            // 33.5.
            touch(grid, left + cell[0] * side + side / 2f, top + cell[1] * side + side / 2f, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        }
        PopularJobTest.tap(doodle, R.id.btn_save);
        return doodle;
    }

    /**
     * A grid of 5 rows with these cells ({column, row}) lit (0), the rest unlit (1).
     */
    static byte[][] lit(int columns, int[]... cells) {
        // Indexed [row][column], the reverse of the {column, row} order of the cells.
        byte[][] grid = new byte[5][columns];
        for (byte[] row : grid) {
            Arrays.fill(row, (byte) 1);
        }
        for (int[] cell : cells) {
            grid[cell[1]][cell[0]] = 0;
        }
        return grid;
    }

    @Test
    public void savedDoodleIsListedSentToTheShoesAndDeleted() {
        StandInShoe[] shoes = Home.twoShoes();
        MainHomeActivity home = Home.home(shoes);
        ListView list = home.findViewById(R.id.list_doodle);
        // {9, 2} is painted and then erased with the eraser, and {34, 0} is painted after
        // switching back, so the expected grid below lacks {9, 2} and has {34, 0}.
        DoodleActivity doodle = drawAndSave(home, new int[][]{{0, 0}, {1, 1}, {2, 2}, {20, 4}, {34, 3},
                {9, 2}, {9, 2, R.id.ll_eraser_container}, {34, 0, R.id.ll_painting_container}});
        Home.until(() -> list.getAdapter().getCount() == 1);
        assertTrue(Home.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Saved"));
        Home.settle();
        assertTrue(doodle.isFinishing());

        View row = list.getChildAt(0);
        row.findViewById(R.id.smContentView).performClick();
        Home.settle();
        for (StandInShoe shoe : shoes) {
            // What each shoe shows is compared as 36 columns of 5 rows.
            assertArrayEquals(lit(36, new int[][]{{0, 0}, {1, 1}, {2, 2}, {20, 4}, {34, 3}, {34, 0}}), PopularJobTest.shown(shoe, 8, 0));
        }

        View menu = row.findViewById(R.id.smMenuViewRight);
        // A 150 px swipe left from x 300: the row must end scrolled by exactly the right-hand
        // menu's width, which brings the menu into view.
        touch(row, 300, 10, MotionEvent.ACTION_DOWN);
        touch(row, 150, 12, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        Home.settle();
        assertEquals(menu.getWidth(), row.getScrollX());
        menu.performClick();
        Home.until(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aFullStoreRefusesTheNextDoodle() {
        MainHomeActivity home = Home.home();
        AtomicInteger added = new AtomicInteger();
        // Thirty all-unlit doodles of 35 columns are stored directly, waiting for each callback so
        // the count reaches i before the next add starts.
        for (int i = 1; i <= 30; i++) {
            DoodleResolver.addDoodleForm2Disk(home, new ArrayList<>(Collections.nCopies(35, "11111")), new HashMap<String, Integer>(),
                    new HashMap<Integer, Integer>(), succeed -> added.incrementAndGet());
            int count = i;
            Home.until(() -> added.get() == count);
        }
        ListView list = home.findViewById(R.id.list_doodle);
        Home.until(() -> list.getAdapter().getCount() == 30);

        DoodleActivity doodle = drawAndSave(home, new int[][]{{5, 2}});
        Home.until(() -> ShadowToast.getTextOfLatestToast() != null);
        // The 31st save is refused with this toast, the editor stays open and the list stays at
        // 30.
        assertEquals("Storage full: at most 30 doodles", ShadowToast.getTextOfLatestToast());
        Home.settle();
        assertFalse(doodle.isFinishing());
        assertEquals(30, list.getAdapter().getCount());
    }

    @Test
    public void anEditOpensTheSavedDoodleAndSavesItBackInItsPlace() {
        MainHomeActivity home = Home.home();
        ListView list = home.findViewById(R.id.list_doodle);
        drawAndSave(home, new int[][]{{3, 1}});
        Home.until(() -> list.getAdapter().getCount() == 1);
        drawAndSave(home, new int[][]{{7, 4}});
        Home.until(() -> list.getAdapter().getCount() == 2);

        DoodleActivity.startActivity(home, DoodleActivity.TYPE_MODIFY, 0);
        DoodleActivity edit = Robolectric.buildActivity(DoodleActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        GongGeView grid = edit.findViewById(R.id.gongge);
        Home.until(() -> !grid.getGongGeSelectedMap().isEmpty());
        ArrayList<String> shown = grid.getOriginalData();
        // Column 3 reads "10111": the string runs over the five rows, and the 0 at index 1 is the
        // cell {3, 1} lit earlier; every other column is all 1.
        assertEquals("10111", shown.remove(3));
        assertEquals(Collections.nCopies(34, "11111"), shown);
        drawAndSave(edit, new int[][]{{5, 0}});
        Home.until(edit::isFinishing);

        List<Object[]> stored = new ArrayList<>();
        DoodleResolver.requestAllData(home, stored::addAll);
        Home.until(() -> !stored.isEmpty());
        // Still two stored: the first place holds the edit with both cells and the second is
        // untouched, so the edit replaced its own entry.
        assertEquals(2, stored.size());
        assertArrayEquals(lit(35, new int[][]{{3, 1}, {5, 0}}), (byte[][]) stored.get(0)[0]);
        assertArrayEquals(lit(35, new int[][]{{7, 4}}), (byte[][]) stored.get(1)[0]);
    }

    /**
     * Zoomed in past the screen's width (13 px cells), dragged 100 px left and held there while
     * frames are drawn: the grid stays under the finger, so a tap then paints the cell under it.
     */
    @Test
    public void aDraggedGridStaysWhereTheFingerHoldsIt() {
        DoodleActivity doodle = Robolectric.buildActivity(DoodleActivity.class).setup().get();
        // Zooms in, then taps ll_sliding_container before dragging.
        PopularJobTest.tap(doodle, R.id.btn_zoom_in, R.id.ll_sliding_container);
        GongGeView grid = doodle.findViewById(R.id.gongge);
        View screen = doodle.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        float y = grid.getHeight() / 2f;
        touch(grid, 200, y, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        touch(grid, 100, y, MotionEvent.ACTION_MOVE);
        // Thirty frames 16 ms apart, about 480 ms, with the finger still down.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
        touch(grid, 100, y, MotionEvent.ACTION_UP);
        // Switches to painting, then taps at x 36 on the moved grid.
        PopularJobTest.tap(doodle, R.id.ll_painting_container);
        touch(grid, 36, y, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(Collections.singleton("10#2"), grid.getGongGeSelectedMap().keySet());
    }

    /**
     * A grid whose height is five smallest rows plus 10 px: zooming in is refused, then out and in
     * again show 100%.
     */
    @Test
    @Config(qualifiers = "w320dp-h246dp")
    public void zoomOnAGridTenPixelsTallerThanItsRows() {
        DoodleActivity doodle = Robolectric.buildActivity(DoodleActivity.class).setup().get();
        // 320 / 35 is 9 in integer division, so five rows take 45 px and the grid is 55 px tall.
        assertEquals(5 * (320 / 35) + 10, doodle.findViewById(R.id.gongge).getHeight());
        PopularJobTest.tap(doodle, R.id.btn_zoom_in, R.id.btn_zoom_out, R.id.btn_zoom_in);
        assertEquals("100%", ((TextView) doodle.findViewById(R.id.tv_percent)).getText().toString());
    }
}
