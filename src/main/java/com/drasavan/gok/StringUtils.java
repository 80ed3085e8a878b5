package com.drasavan.gok;

public class StringUtils {

    /**
     * True for null or empty text.
     */
    public static boolean isNull(String str) {
        return str == null || str.length() == 0;
    }
}
