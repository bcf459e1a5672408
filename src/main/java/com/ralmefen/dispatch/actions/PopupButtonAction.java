package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;
import com.ralmefen.dispatch.results.PlaceholderResult;

/**
 * Presses one button of a popup; the body is the button's action text.
 */
public class PopupButtonAction implements Request2<PlaceholderResult> {
    private int popupId;
    private int buttonId;
    private String body;

    public PopupButtonAction(int popupId, int buttonId, String body) {
        this.popupId = popupId;
        this.buttonId = buttonId;
        this.body = body;
    }

    public int getPopupId() {
        return popupId;
    }

    public int getButtonId() {
        return buttonId;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "PopupButtonAction " + popupId + " " + buttonId + " " + body;
    }
}
