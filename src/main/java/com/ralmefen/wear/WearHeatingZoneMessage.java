package com.ralmefen.wear;

/**
 * The /HEATING_ZONES reply: the zones (WearHeatingZones JSON in the body) plus the controller's
 * temperature unit and the range the watch's temperature picker offers.
 */
public class WearHeatingZoneMessage extends WearMessage {
    private boolean isFarenheit;
    private int minTemperature;
    private int maxTemperature;

    public WearHeatingZoneMessage(boolean success, String body, boolean isFarenheit, int minTemperature,
                                  int maxTemperature, String errorMessage) {
        super(success, body, errorMessage);
        this.isFarenheit = isFarenheit;
        this.minTemperature = minTemperature;
        this.maxTemperature = maxTemperature;
    }

    public boolean isFarenheit() {
        return isFarenheit;
    }

    public int getMinTemperature() {
        return minTemperature;
    }

    public int getMaxTemperature() {
        return maxTemperature;
    }
}
