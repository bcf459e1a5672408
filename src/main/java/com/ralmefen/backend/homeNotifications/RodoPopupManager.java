package com.ralmefen.backend.homeNotifications;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.view.Gravity;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.helpers.time.TimeUtils;

import java.util.ArrayList;

/**
 * Builds a locally made popup. Whether it is shown and whether it is kept in history are stored in
 * Prefs under "SHOW_RODO_POPUP" and "RODO_POPUP_IN_HISTORY".
 */
public class RodoPopupManager {

    private Prefs settings;

    public RodoPopupManager(Prefs settings) {
        this.settings = settings;
    }

    public boolean shouldShowRodoPopup() {
        // Defaults to true, so the popup keeps showing until markRodoPopupShown stores false.
        return settings.getBoolean2("SHOW_RODO_POPUP", true);
    }

    public boolean isRodoPopupInHistory() {
        return settings.getBoolean2("RODO_POPUP_IN_HISTORY", false);
    }

    public Popup createRodoPopup() {

        Popup rodoPopup = new Popup();

        //getting rodo popup title
        rodoPopup.title = BaseApplication.getInstance().getString(R.string.rodo_popup_title);

        //getting rodo popup subtitle
        rodoPopup.subtitle = BaseApplication.getInstance().getString(R.string.rodo_popup_subtitle);

        //setting rodo popup id to MAX_INTEGER - 1
        rodoPopup.id = Integer.MAX_VALUE-1;

        //settings type Info to rodoPopup
        rodoPopup.type = "Info";

        //we don't want to display content title
        rodoPopup.contentTitle = "";

        //getting rodo popup description
        rodoPopup.contentBody = BaseApplication.getInstance().getString(R.string.rodo_popup_content_body);

        //setting no image
        rodoPopup.img = "";

        //setting popup to be displayed on left side of screen
        rodoPopup.gravity = Gravity.LEFT;

        //setting custom popup type
        rodoPopup.customPopupType = 3;

        //setting the popup creation time
        rodoPopup.created = settings.getLong2("SHOW_RODO_POPUP_TIMESTAMP", TimeUtils.currentSeconds());

        //handling showing rodo popup in History
        rodoPopup.historyEntry = settings.getBoolean2("RODO_POPUP_IN_HISTORY", false);

        //creating open setting button
        PopupButton openSettingsButton = new PopupButton(BaseApplication.getInstance().getString(R.string.rodo_popup_open_settings), "CUSTOM_CLICK_LISTENER", -1);

        //setting open setting button to not remove popup
        openSettingsButton.setShouldRemoveDialog(false);

        //setting open setting button click listener
        openSettingsButton.setOnPopupButtonClick(this::openPasswordSettings);

        //creating OK button
        PopupButton okButton = new PopupButton(BaseApplication.getInstance().getString(R.string.ok), "CUSTOM_CLICK_LISTENER", -1);

        //setting OK button click listener
        okButton.setOnPopupButtonClick(this::markRodoPopupShown);

        //setting the rodo popup buttons
        rodoPopup.buttons = new ArrayList<>();
        rodoPopup.buttons.add(openSettingsButton);
        rodoPopup.buttons.add(okButton);

        // The time read above is stored back, so every popup carries the time of the first call.
        settings.putLong("SHOW_RODO_POPUP_TIMESTAMP", rodoPopup.created);

        return rodoPopup;
    }

    private void openPasswordSettings() {
        // The popup is marked shown before leaving for system settings, so it is not offered
        // again. The new-task flag is needed because the activity is started from a non-activity
        // context.
        markRodoPopupShown();
        Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().getBaseContext().startActivity(intent);
    }

    private void markRodoPopupShown() {
        settings.putBoolean("RODO_POPUP_IN_HISTORY", true);
        settings.putBoolean("SHOW_RODO_POPUP", false);
    }

    public void resetRodoPopupHistory() {
        // Only the history flag is cleared. SHOW_RODO_POPUP is left as it is, so a dismissed popup
        // does not come back.
        settings.putBoolean("RODO_POPUP_IN_HISTORY", false);
    }
}
