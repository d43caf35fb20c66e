package com.quavidex.btsmart.ledshoes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quavidex.btsmart.ledshoes.activities.DoodleActivity;
import com.quavidex.btsmart.ledshoes.activities.MainHomeActivity;
import com.quavidex.btsmart.ledshoes.widget.doodle.DoodleResolver;
import com.quavidex.btsmart.ledshoes.widget.doodle.GongGeView;
import com.quavidex.stubs.shoe.StandInShoe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Doodles: drawn in the editor opened from the Popular doodle tab, saved, listed, sent, deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class DoodleJobTest {

    static void touch(View view, float x, float y, int... actions) {
        for (int action : actions) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
        }
    }

    /**
     * Opens the editor from the doodle tab, taps these cells ({column, row}) and saves.
     */
    static DoodleActivity drawAndSave(MainHomeActivity home, int[][] cells) {
        PopularJobTest.tap(home, R.id.tv_doodle, R.id.add_doodle);
        DoodleActivity doodle = Robolectric.buildActivity(DoodleActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        GongGeView grid = doodle.findViewById(R.id.gongge);
        grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
        int side = grid.getWidth() / 35, left = (grid.getWidth() - side * 35) / 2, top = grid.getHeight() / 2 - side * 5 / 2;
        for (int[] cell : cells) {
            if (cell.length > 2) {
                PopularJobTest.tap(doodle, cell[2]);
            }
            touch(grid, left + cell[0] * side + side / 2f, top + cell[1] * side + side / 2f, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        }
        PopularJobTest.tap(doodle, R.id.btn_save);
        return doodle;
    }

    @Test
    public void savedDoodleIsListedSentToTheShoesAndDeleted() {
        StandInShoe[] shoes = PopularJobTest.twoShoes();
        MainHomeActivity home = PopularJobTest.home(shoes);
        ListView list = home.findViewById(R.id.list_doodle);
        DoodleActivity doodle = drawAndSave(home, new int[][]{{0, 0}, {1, 1}, {2, 2}, {20, 4}, {34, 3},
                {9, 2}, {9, 2, R.id.ll_eraser_container}, {34, 0, R.id.ll_painting_container}});
        PopularJobTest.until(() -> list.getAdapter().getCount() == 1);
        assertTrue(Home.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Saved"));
        Home.settle();
        assertTrue(doodle.isFinishing());

        View row = list.getChildAt(0);
        row.findViewById(R.id.smContentView).performClick();
        Home.settle();
        byte[][] expected = new byte[5][36];
        for (byte[] r : expected) {
            java.util.Arrays.fill(r, (byte) 1);
        }
        for (int[] cell : new int[][]{{0, 0}, {1, 1}, {2, 2}, {20, 4}, {34, 3}, {34, 0}}) {
            expected[cell[1]][cell[0]] = 0;
        }
        for (StandInShoe shoe : shoes) {
            assertArrayEquals(expected, PopularJobTest.shown(shoe, 8, 0));
        }

        View menu = row.findViewById(R.id.smMenuViewRight);
        touch(row, 300, 10, MotionEvent.ACTION_DOWN);
        touch(row, 150, 12, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        Home.settle();
        assertEquals(menu.getWidth(), row.getScrollX());
        menu.performClick();
        PopularJobTest.until(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aFullStoreRefusesTheNextDoodle() {
        MainHomeActivity home = Home.home();
        AtomicInteger added = new AtomicInteger();
        for (int i = 1; i <= 30; i++) {
            DoodleResolver.addDoodleForm2Disk(home, new ArrayList<>(Collections.nCopies(35, "11111")), new HashMap<String, Integer>(),
                    new HashMap<Integer, Integer>(), succeed -> added.incrementAndGet());
            int count = i;
            PopularJobTest.until(() -> added.get() == count);
        }
        ListView list = home.findViewById(R.id.list_doodle);
        PopularJobTest.until(() -> list.getAdapter().getCount() == 30);

        DoodleActivity doodle = drawAndSave(home, new int[][]{{5, 2}});
        PopularJobTest.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Storage full: at most 30 doodles", ShadowToast.getTextOfLatestToast());
        Home.settle();
        assertFalse(doodle.isFinishing());
        assertEquals(30, list.getAdapter().getCount());
    }
}
