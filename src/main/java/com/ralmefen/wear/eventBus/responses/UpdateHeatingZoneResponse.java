package com.ralmefen.wear.eventBus.responses;

import com.ralmefen.wear.SceneKey;

public class UpdateHeatingZoneResponse extends BaseResponse {
    /**
     * Null on every failure path; HeatingZoneProgressActivity maps null to RESULT_CANCELED.
     */
    private SceneKey zone;

    public UpdateHeatingZoneResponse(boolean ok, String responseMessage, SceneKey zone) {
        super(ok, responseMessage);
        this.zone = zone;
    }

    public SceneKey getZone() {
        return zone;
    }

}
