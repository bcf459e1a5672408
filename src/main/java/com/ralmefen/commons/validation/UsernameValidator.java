package com.ralmefen.commons.validation;

import java.util.regex.Pattern;

/**
 * Checks the controller's serial number entered on the manual adding screen, e.g. "HC2-012345":
 * letters and digits, a dash, then digits.
 */
public class UsernameValidator {
    private static final Pattern SERIAL = Pattern.compile("^[A-Za-z0-9]+-[0-9]+$");

    public boolean isValid(String serial) {
        return serial != null && SERIAL.matcher(serial.trim()).matches();
    }
}
