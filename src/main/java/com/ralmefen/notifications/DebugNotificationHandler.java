/*
 * Popup manager that shows each created popup as a dialog through the session helper of
 * DebugActivity.loadView().
 */
package com.ralmefen.notifications;

import com.ralmefen.DebugActivity;
import com.ralmefen.backend.homeNotifications.Popup;
import com.ralmefen.backend.homeNotifications.PopupManager;
import com.ralmefen.ralmefen_id.model.Action;

public class DebugNotificationHandler extends PopupManager {

    public DebugNotificationHandler(Action actionTemp) {
        super(actionTemp);
    }

    @Override
    protected void onPopupCreated(Popup popup) {
        DebugActivity.loadView().getSessionHelper().showPopupDialog(popup);
    }
}
