/*
 * Event posted on the EventBus after a heating zone update attempt; HeatingZoneProgressActivity
 * treats a null zone as failure and returns a non-null zone to its caller.
 */
package com.ralmefen.wear.eventBus.responses;

import com.ralmefen.wear.HeatingZoneViewModel;

public class UpdateHeatingZoneResponse extends BaseResponse {
    private HeatingZoneViewModel zone;

    public UpdateHeatingZoneResponse(boolean ok, String responseMessage, HeatingZoneViewModel zone) {
        super(ok, responseMessage);
        this.zone = zone;
    }

    public HeatingZoneViewModel getZone() {
        return zone;
    }

}
