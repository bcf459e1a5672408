/*
 * Pairs a button label with a click callback; HudDialog reads both package-private fields directly
 * to label a button and run the callback before dismissing.
 */
package com.ralmefen.commons.views.hud;

public class HudAction {

    String buttonName;
    ActionCallback actionCallback;

    public HudAction(String actionName, ActionCallback callback) {
        this.buttonName = actionName;
        this.actionCallback = callback;
    }

    @Override
    public String toString() {
        return "FHudAction{" +
                "buttonName='" + buttonName + '\'' +
                ", actionCallback=" + actionCallback +
                '}';
    }

    /**
     * Implemented by the caller and invoked from the dialog's click listener for the matching
     * button.
     */
    public interface ActionCallback {
        public void onClicked();
    }
}
