package com.ralmefen.commons;

import java.util.Locale;

/**
 * Small string checks shared by the connect screens and the wizard.
 */
public class CommonUtils {

    private CommonUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Home Center 3 controllers (serials "HC3-…") speak another API, which this app does not
     * support; the screens show hc3_not_supported for them.
     */
    public static boolean isUnsupportedSerial(String serial) {
        return serial != null && serial.trim().toUpperCase(Locale.US).startsWith("HC3");
    }

    /**
     * Same rule as isUnsupportedSerial, for a saved controller the user tries to connect to.
     */
    public static boolean isSerialBlocked(String serial) {
        return isUnsupportedSerial(serial);
    }
}
