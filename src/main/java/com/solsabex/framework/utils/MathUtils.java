package com.solsabex.framework.utils;

/**
 * Number parsing that never throws.
 */
public class MathUtils {

    /** The int in {@code value} (surrounding blanks allowed), or 0 when it holds none. */
    public static int parseInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int toInt(String value) {
        return parseInt(value);
    }
}
