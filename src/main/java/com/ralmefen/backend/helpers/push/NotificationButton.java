package com.ralmefen.backend.helpers.push;

import com.ralmefen.backend.AppResources;

/**
 * Constant names double as intent actions matched by string in PushReceiver, so renaming one
 * breaks its button.
 */
public enum NotificationButton {
    RUN(AppResources.StringRes.run),
    CANCEL(AppResources.StringRes.cancel),

    YES(AppResources.StringRes.yes),
    NO(AppResources.StringRes.no);

    private int buttonTextRes;

    NotificationButton(int buttonTextRes) {
        this.buttonTextRes = buttonTextRes;
    }

    public int getButtonTextRes() {
        return buttonTextRes;
    }
}
