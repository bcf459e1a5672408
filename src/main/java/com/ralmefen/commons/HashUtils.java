package com.ralmefen.commons;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way digest of a string, e.g. to store the app PIN or to send an anonymous user id.
 */
public class HashUtils {

    private HashUtils() {
    }

    /**
     * SHA-256 of the UTF-8 bytes as 64 lower-case hex digits. A null input hashes as "".
     */
    public static String hash(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest((value == null ? "" : value).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException("SHA-256 is not available", e);
        }
    }
}
