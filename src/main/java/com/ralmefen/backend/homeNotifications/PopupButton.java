/*
 * Describes one button of a popup: a caption, a type string, a scene id and an optional
 * ClickHandler. It also carries flags that tell the caller whether a click should close and remove
 * the dialog. Both flags start true through their field initializers, so either constructor gives
 * a button that closes and removes until a setter changes them.
 */
package com.ralmefen.backend.homeNotifications;

public class PopupButton {
    public static final String CUSTOM_CLICK_LISTENER = "CUSTOM_CLICK_LISTENER";
    public static final int CUSTOM_HANDLED_SCENE_ID = -1;
    private String type;
    private String caption;
    private int sceneId;
    private ClickHandler onPopupButtonClick;

    private boolean shouldCloseDialog = true;
    private boolean shouldRemoveDialog = true;

    public static final String STANDARD = "STANDARD";

    public PopupButton() {
        type = STANDARD;
        shouldCloseDialog = true;
        shouldRemoveDialog = true;
    }

    /**
     * Unlike the no-argument constructor, this takes the type straight from the argument, so it
     * may be null, and the click handler stays null.
     */
    public PopupButton(String caption, String type, int sceneId) {
        this.caption = caption;
        this.type = type;
        this.sceneId = sceneId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public ClickHandler getOnPopupButtonClick() {
        return onPopupButtonClick;
    }

    public void setOnPopupButtonClick(ClickHandler onPopupButtonClick) {
        this.onPopupButtonClick = onPopupButtonClick;
    }

    public boolean shouldCloseDialog() {
        return shouldCloseDialog;
    }

    public void setShouldCloseDialog(boolean shouldCloseDialog) {
        this.shouldCloseDialog = shouldCloseDialog;
    }

    /**
     * Callback with no arguments, stored per button and read back through getOnPopupButtonClick.
     */
    public interface ClickHandler {
        void onClick();
    }

    public boolean shouldRemoveDialog() {
        return shouldRemoveDialog;
    }

    public void setShouldRemoveDialog(boolean shouldRemoveDialog) {
        this.shouldRemoveDialog = shouldRemoveDialog;
    }
}
