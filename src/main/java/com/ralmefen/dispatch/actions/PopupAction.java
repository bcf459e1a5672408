/*
 * Request2 typed with Popup for one popup id; instances come only from create, as the constructor
 * is private.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.backend.homeNotifications.Popup;
import com.ralmefen.command.Request2;

public class PopupAction implements Request2<Popup> {

    private int popupId;

    private PopupAction(int id) {
        this.popupId = id;
    }

    public static PopupAction create(int id) {
        return new PopupAction(id);
    }

    public int getPopupId(){
        return popupId;
    }
}
