package com.ralmefen.commons.validation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks of the connect and account forms: the controller address typed in (isValid, isLocalIp)
 * and a new cloud account password (isValidPassword, passwordsMatch).
 */
public class PasswordValidator {
    private static final Pattern IPV4_WITH_PORT = Pattern.compile("^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})(:(\\d{1,5}))?$");
    private static final Pattern HOST_WITH_PORT = Pattern.compile("^[A-Za-z0-9]([A-Za-z0-9\\-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9\\-]*[A-Za-z0-9])?)*(:(\\d{1,5}))?$");
    private static final int MIN_PASSWORD_LENGTH = 8;

    /**
     * A controller address: an IPv4 address or a host name, each optionally followed by ":port".
     */
    public boolean isValid(String address) {
        if (address == null) {
            return false;
        }
        String value = address.trim();
        Matcher ip = IPV4_WITH_PORT.matcher(value);
        if (ip.matches()) {
            return toOctets(ip) != null;
        }
        return !value.matches("^[0-9.:]+$") && HOST_WITH_PORT.matcher(value).matches();
    }

    /**
     * True for an address of the local network: the private IPv4 ranges (10/8, 172.16/12,
     * 192.168/16), link-local 169.254/16, the loopback 127/8 and "localhost", with or without a
     * port. Any other address is reached through the cloud.
     */
    public boolean isLocalIp(String address) {
        if (address == null) {
            return false;
        }
        String value = address.trim();
        if (value.equals("localhost") || value.startsWith("localhost:")) {
            return true;
        }
        Matcher ip = IPV4_WITH_PORT.matcher(value);
        if (!ip.matches()) {
            return false;
        }
        int[] octets = toOctets(ip);
        if (octets == null) {
            return false;
        }
        return octets[0] == 10
                || octets[0] == 127
                || (octets[0] == 172 && octets[1] >= 16 && octets[1] <= 31)
                || (octets[0] == 192 && octets[1] == 168)
                || (octets[0] == 169 && octets[1] == 254);
    }

    /**
     * At least 8 characters, with at least one letter and one digit.
     */
    public boolean isValidPassword(String password) {
        if (password == null || password.length() < MIN_PASSWORD_LENGTH) {
            return false;
        }
        boolean hasLetter = false;
        boolean hasDigit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            hasLetter |= Character.isLetter(c);
            hasDigit |= Character.isDigit(c);
        }
        return hasLetter && hasDigit;
    }

    public boolean passwordsMatch(String password, String confirmation) {
        return password != null && password.equals(confirmation);
    }

    private static int[] toOctets(Matcher ip) {
        int[] octets = new int[4];
        for (int i = 0; i < 4; i++) {
            octets[i] = Integer.parseInt(ip.group(i + 1));
            if (octets[i] > 255) {
                return null;
            }
        }
        return octets;
    }
}
