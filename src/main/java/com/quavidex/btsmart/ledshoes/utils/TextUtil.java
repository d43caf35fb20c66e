package com.quavidex.btsmart.ledshoes.utils;

public class TextUtil {
    /**
     * One digit of a stored doodle column ("0" lit, "1" unlit) to its byte.
     */
    public static byte stringToByte(String digit) {
        // Throws NumberFormatException for text that is not a whole number from -128 to 127.
        return Byte.parseByte(digit);
    }
}
