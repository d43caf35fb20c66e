/*
 * Plain JUnit checks on the grids in Character, which resolves to the class in this package rather
 * than java.lang.Character. Every font glyph, bitmaps 0 to 16, flash and the empty grid must have
 * five equal rows of 0s and 1s. Fonts must be six wide and bitmaps a multiple of six wide. The
 * bitmaps must all differ, the empty grid must be all 1s, and letters must ignore case.
 */
package com.quavidex.btsmart.ledshoes.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class CharacterTest {

    private static void assertGrid(String name, byte[][] grid) {
        assertEquals(name + " rows", 5, grid.length);
        for (byte[] row : grid) {
            assertEquals(name + " rectangular", grid[0].length, row.length);
            for (byte pixel : row) {
                // pixel & ~1 is zero only for 0 and 1. A pixel of 2 or -1 (0xff) leaves other bits
                // set.
                assertEquals(name + " pixels are 0 or 1", 0, pixel & ~1);
            }
        }
    }

    @Test
    public void everyGridHasFiveEqualRows() {
        // Capitals, lower case, digits, space, punctuation and one CJK character, each looked up
        // as a one-character string.
        String typed = "ABCXYZabcxyz0123456789 .,!?:;-+'\"()/=_*#@&%<>$中";
        for (int i = 0; i < typed.length(); i++) {
            byte[][] font = Character.font(typed.substring(i, i + 1));
            assertGrid("font " + typed.charAt(i), font);
            assertEquals(6, font[0].length);
        }
        List<String> pictures = new ArrayList<>();
        for (int position = 0; position <= 16; position++) {
            byte[][] bitmap = Character.bitmap(position);
            assertGrid("bitmap " + position, bitmap);
            assertEquals(0, bitmap[0].length % 6);
            pictures.add(Arrays.deepToString(bitmap));
        }
        // deepToString gives equal strings only for equal grids, so 17 distinct strings means no
        // two positions share a picture.
        assertEquals("pictures are distinct", 17, new HashSet<>(pictures).size());
        assertGrid("flash", Character.flash);
        assertGrid("isEmpty", Character.isEmpty());
        for (byte[] row : Character.isEmpty()) {
            for (byte pixel : row) {
                assertEquals("empty is all unlit", 1, pixel);
            }
        }
        assertNotEquals(Arrays.deepToString(Character.font("A")), Arrays.deepToString(Character.font("B")));
        // Lower and upper case must give the same glyph, while A and B must differ.
        assertEquals(Arrays.deepToString(Character.font("a")), Arrays.deepToString(Character.font("A")));
    }
}
