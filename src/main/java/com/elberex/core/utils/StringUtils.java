/*
 * A static helper with a private constructor; it takes CharSequence, so builders and styled text
 * work too.
 */
package com.elberex.core.utils;

/**
 * Null-safe string checks.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null and for a string of length 0; a string of spaces is not empty.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
