package com.quavidex.btsmart.ledshoes.widget;

import java.util.Locale;

/**
 * 5-row LED patterns for the shoes: typed characters (a 5x5 glyph in a 6-column cell) and the
 * pictures. In every grid 0 is a lit LED and 1 an unlit one, as Font12.transform pads.
 */
public class Character {
    private static final int ROWS = 5;
    private static final int CELL = 6;
    private static final int PICTURE_CELLS = 7;
    /**
     * Each glyph and picture is 5 base-32 digits, one per row; bit 4 of a digit is the left column
     * and a set bit is lit. Unknown characters show as '?'.
     */
    private static final String KEYS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 .,!?:;-+'\"()/=_*#@&%<>$";
    private static final String FONT = "ehvhhuhuhufgggfuhhhuvgugvvguggfgjhfhhvhhv444v722icikokiggggvhrlhhhpljhehhheuhuggehliduhui"
            + "hfge1uv4444hhhhehhha4hhlrhha4ahha444v248vejlpe4c44eu1egvu1e1uiiv22vgu1ueguhev2488eheheehf1e"
            + "00000000040004844404eh604040400404800e0004e4044000aa00024442844481248g0v0v00000vlevelavavae"
            + "nngecicidpq4bj2484284248fke5u";
    /**
     * Pictures 0-15: heart, star, smile, sad, right, left, up, down, diamond, cross, plus, check,
     * note, square, lightning, sun; 16: the incoming-call phone. Each is repeated across 7 cells.
     */
    private static final String PICTURES = "avve44veahaa0hea00eh42v2448v844el4444le44aha4ha4ah44v4412k80754ssvhhhv24e48lerelog853";

    /** One fully lit cell, flashed while the user picks a side. */
    public static byte[][] flash = new byte[ROWS][CELL];

    public static byte[][] font(String character) {
        // Case is folded with ROOT so that 'i' maps to 'I' in every locale. Only the first
        // character counts, and an empty string throws StringIndexOutOfBoundsException.
        int index = KEYS.indexOf(character.toUpperCase(Locale.ROOT).charAt(0));
        if (index < 0) {
            index = KEYS.indexOf('?');
        }
        return grid(FONT, index, 1);
    }

    /**
     * Only positions 0 to 16 exist; a higher one runs past PICTURES and throws.
     */
    public static byte[][] bitmap(int position) {
        return grid(PICTURES, position, PICTURE_CELLS);
    }

    /**
     * The same grid as font(" ").
     */
    public static byte[][] isEmpty() {
        return grid(FONT, KEYS.indexOf(' '), 1);
    }

    /**
     * Entry index starts at digit index * 5 of table, one digit per row.
     */
    private static byte[][] grid(String table, int index, int cells) {
        byte[][] grid = new byte[ROWS][cells * CELL];
        for (int r = 0; r < ROWS; r++) {
            // A digit worth 31 (11111) lights all five columns, and 17 (10001) only the outer two.
            int bits = Integer.parseInt(table.substring(index * ROWS + r, index * ROWS + r + 1), 32);
            for (int c = 0; c < grid[r].length; c++) {
                // Column 5 of each 6-wide cell is never lit, leaving a gap between glyphs. x
                // repeats the pattern in every cell.
                int x = c % CELL;
                // A set bit becomes 0 because 0 means lit.
                grid[r][c] = (byte) (x < ROWS && ((bits >> (ROWS - 1 - x)) & 1) == 1 ? 0 : 1);
            }
        }
        return grid;
    }
}
