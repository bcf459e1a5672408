package com.ralmefen.wear;

/**
 * Gson serializes this as the payload sent on /RODO_GAP_ACCEPTANCE.
 * The watch reads it back from that message's body.
 * <p>
 * The watch also reads the phone's /HEATING_ZONES reply as this type, so it is that reply's
 * WearHeatingZoneMessage: hasGapId, getScene and getHeatingZone give the controller's temperature
 * unit and the range of the watch's temperature picker.
 */
public class GapAcceptance extends WearHeatingZoneMessage {
    private final boolean isAccepted;

    public GapAcceptance(boolean isAccepted) {
        super(true, null, false, 0, 0, null);
        this.isAccepted = isAccepted;
    }

    /**
     * Whether the controller gives temperatures in Fahrenheit.
     */
    public boolean hasGapId() {
        return isFarenheit();
    }

    /**
     * The lowest whole degree the temperature picker offers.
     */
    public int getScene() {
        return getMinTemperature();
    }

    /**
     * The highest whole degree the temperature picker offers.
     */
    public int getHeatingZone() {
        return getMaxTemperature();
    }

    public boolean isAccepted() {
        return isAccepted;
    }
}
