package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;

/**
 * Asks the GPS server for the location upload interval, in seconds, of one controller's user.
 */
public class GpsIntervalArgs implements Request2<Integer> {
    private String serial;
    private String user;

    public GpsIntervalArgs(String serial, String user) {
        this.serial = serial;
        this.user = user;
    }

    public String getSerial() {
        return serial;
    }

    public String getUser() {
        return user;
    }
}
