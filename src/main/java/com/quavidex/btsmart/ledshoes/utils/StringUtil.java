/*
 * Treats null and a zero-length string alike as empty.
 */
package com.quavidex.btsmart.ledshoes.utils;

public class StringUtil {
    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }
}
