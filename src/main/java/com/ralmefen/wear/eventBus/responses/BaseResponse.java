package com.ralmefen.wear.eventBus.responses;

/**
 * A phone reply to a watch action: whether it succeeded, and the text to show when it did not.
 */
public class BaseResponse {
    private final boolean ok;
    private final String message;

    public BaseResponse(boolean ok, String message) {
        this.ok = ok;
        this.message = message;
    }

    public boolean isOk() {
        return ok;
    }

    public String getMessage() {
        return message;
    }
}
