/*
 * Holds a user's profile fields. Only toString is shown, which prints each field.
 */
package com.ralmefen.ralmefen_id.model;

import java.util.Arrays;

public class UserInfo {
    private String id;
    private String email;
    private String firstName;
    private String lastName;
    private String name;
    private String locale;
    /**
     * A long, printed as a number in toString.
     */
    private long passwordUpdated;
    /**
     * Printed with Arrays.toString, so the elements appear instead of the array's identity. A null
     * array prints as null.
     */
    private String[] tosAccepted;

    @Override
    public String toString() {
        return "UserInfo{" +
                "id='" + id + '\'' +
                ", email='" + email + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", name='" + name + '\'' +
                ", locale='" + locale + '\'' +
                ", passwordUpdated=" + passwordUpdated +
                ", tosAccepted=" + Arrays.toString(tosAccepted) +
                '}';
    }
}
