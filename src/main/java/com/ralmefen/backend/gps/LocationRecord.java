package com.ralmefen.backend.gps;

/**
 * One queued location waiting for upload, tied to the hub serial and local login it was saved
 * under. Coordinates and timestamp are held as strings, not numbers.
 */
public class LocationRecord {

    private long id;
    private String hcSerial;
    private String localLogin;
    private String latitude;
    private String longitude;
    private String timestamp;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getHcSerial() {
        return hcSerial;
    }

    public void setHcSerial(String hcSerial ) {
        this.hcSerial = hcSerial;
    }

    public String getLocalLogin() {
        return localLogin;
    }

    public void setLocalLogin(String localLogin ) {
        this.localLogin = localLogin;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

}
