/*
 * Response type holding only the success flag and message passed to BaseResponse, with no extra
 * payload.
 */
package com.ralmefen.wear.eventBus.responses;

public class SceneClickResponse extends BaseResponse {
    public SceneClickResponse(boolean isOk, String message) {
        super(isOk, message);
    }
}
