package com.ralmefen.wear;

/**
 * Envelope of every message between the phone and the watch, sent as Gson JSON: whether the
 * request succeeded, the payload (itself JSON, "" when there is none) and the error text to show.
 */
public class WearMessage {
    private boolean success;
    private String body;
    private String errorMessage;

    public WearMessage(boolean success, String body, String errorMessage) {
        this.success = success;
        this.body = body;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getBody() {
        return body;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
