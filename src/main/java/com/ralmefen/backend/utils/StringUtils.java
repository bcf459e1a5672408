package com.ralmefen.backend.utils;

public class StringUtils {

    /**
     * Checks if a CharSequence is empty ("") or null.
     *
     * @param cs the CharSequence to check, may be null
     * @return {@code true} if the CharSequence is empty or null
     */
    public static boolean isEmpty(final CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * True for anything Double.parseDouble accepts, such as " 1e3", "NaN" or "0x1p3". A null
     * argument throws NullPointerException rather than returning false.
     */
    public static boolean isNumeric(final String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
        }

        return false;
    }

}
