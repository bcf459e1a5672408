package com.ralmefen.backend.gps;

import android.location.Address;

import java.util.List;

public class AddressFormatter {

    public static String formatFirstAddress(List<Address> addresses) {
        // An empty list yields "".
        if (!addresses.isEmpty())
            return formatAddress(addresses.get(0));
        else
            return "";
    }

    public static String formatAddress(Address address) {
        StringBuilder text = new StringBuilder();

        String street = address.getAddressLine(0);
        String city = address.getLocality();

        // Gives "city, street", whichever one is present, or "" when both are null.
        if (city != null && street != null) {
            text.append(city);
            text.append(", ");
            text.append(street);
        } else if (city != null) {
            text.append(city);
        } else if (street != null) {
            text.append(street);
        }

        return text.toString();
    }

}
