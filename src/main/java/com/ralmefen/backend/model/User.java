/*
 * Account record that Gson maps from id, name, type and deviceRights, with helpers to test for the
 * regular-user role and to add device rights.
 */
package com.ralmefen.backend.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class User {
    @SerializedName("id")
    private int userId;
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private String type;
    @SerializedName("deviceRights")
    private List<Integer> deviceRights;

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public List<Integer> getDeviceRights() {
        return deviceRights;
    }

    /**
     * The type match ignores case, and a null type gives false.
     */
    public boolean isUser() {
        // the account with id 2 is not treated as a regular user
        return "user".equalsIgnoreCase(type) && userId != 2;
    }

    public boolean addDeviceRight(int deviceId) {
        if (deviceRights == null) {
            deviceRights = new ArrayList<>();
        }
        // Creates the list on first use; returns false for a duplicate id and true only when the
        // id was added.
        return !deviceRights.contains(deviceId) && deviceRights.add(deviceId);
    }


}
