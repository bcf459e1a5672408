/*
 * Plain data holder for one popup notification, with public fields filled by callers or by the
 * two-argument constructor. The integer TYPE_ constants go in customPopupType, and the string
 * constants are values for type.
 */
package com.ralmefen.backend.homeNotifications;

import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

public class Popup {

    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_FID_SUCCESS_INFO = 1;
    public static final int TYPE_FID_REMINDER = 2;
    public static final int TYPE_RODO = 3;

    public static final String TEST_TEXT = "info";
    public String title;
    public String subtitle;
    public String contentTitle;
    public String contentBody;
    public String img;
    public int id;
    public boolean historyEntry;
    public long created;
    public int gravity = Gravity.CENTER;
    public List<PopupButton> buttons;
    public List<AdditionalControl> additionalControls;
    /**
     * PopupManager gives TYPE_FID_SUCCESS_INFO, TYPE_FID_REMINDER and TYPE_RODO extra local
     * handling when such a popup leaves history.
     */
    public int customPopupType = Popup.TYPE_STANDARD;
    /**
     * Set when the popup is dismissed while still listed; PopupList.countNotRemoved skips entries
     * that carry it.
     */
    public boolean isRemoved = false;

    public final static String INFO = "Info";
    public final static String CRITICAL = "Critical";
    public final static String SUCCESS = "Success";
    public String type;
    public final static String WARNING = "Warning";

    public boolean hasAdditionalControls() {
        return additionalControls != null && additionalControls.size() > 0;
    }

    public Popup() {
        customPopupType = Popup.TYPE_STANDARD;
    }

    /**
     * Fills every text field with TEST_TEXT and gives empty, non-null lists, so toString and
     * hasAdditionalControls work straight away.
     */
    public Popup(int id, String title) {
        this.id = id;
        this.title = title;
        this.type = TEST_TEXT;
        this.subtitle = TEST_TEXT;
        this.contentTitle = TEST_TEXT;
        this.contentBody = TEST_TEXT;
        this.img = TEST_TEXT;
        this.historyEntry = false;
        this.created = 1485361369;
        this.buttons = new ArrayList<PopupButton>();
        this.additionalControls = new ArrayList<>();
        customPopupType = Popup.TYPE_STANDARD;
    }

    @Override
    public String toString() {
        // Reads buttons.size(), so buttons must be non-null; the no-argument constructor leaves it
        // null.
        return id + " " + type + " " + title + " b:" + buttons.size();
    }
}
