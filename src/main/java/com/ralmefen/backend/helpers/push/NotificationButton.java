/*
 * Button kinds for interactive notifications; each holds its label string resource, and its name()
 * serves as the broadcast intent action.
 */
package com.ralmefen.backend.helpers.push;

import com.ralmefen.backend.R;

public enum NotificationButton {
    RUN(R.string.run),
    CANCEL(R.string.cancel),

    YES(R.string.yes),
    NO(R.string.no);

    private int buttonTextRes;

    NotificationButton(int buttonTextRes) {
        this.buttonTextRes = buttonTextRes;
    }

    public int getButtonTextRes() {
        return buttonTextRes;
    }
}
