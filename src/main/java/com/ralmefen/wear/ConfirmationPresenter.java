package com.ralmefen.wear;

import android.app.Activity;
import android.content.Intent;

import com.ralmefen.wear.eventBus.responses.BaseResponse;

/**
 * Shows the outcome of a watch action on StatusActivity: "animation_type" 1 = accepted,
 * 2 = cancelled, 3 = error with the "message" text.
 */
public class ConfirmationPresenter {
    private static final int ACCEPTED = 1;
    private static final int CANCELLED = 2;
    private static final int ERROR = 3;

    private final Activity activity;

    public ConfirmationPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * The user cancelled the action.
     */
    public void show() {
        start(CANCELLED, null);
    }

    public void show(BaseResponse response) {
        if (response.isOk()) {
            start(ACCEPTED, null);
        } else {
            start(ERROR, response.getMessage() != null ? response.getMessage() : "");
        }
    }

    private void start(int type, String message) {
        Intent intent = new Intent(activity, StatusActivity.class);
        intent.putExtra("animation_type", type);
        intent.putExtra("message", message);
        activity.startActivity(intent);
    }
}
