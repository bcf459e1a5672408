/*
 * Builds the two home-screen popups about the ID login and tracks their state in Prefs. execute
 * runs on login: it moves the success info from undefined to current and pushes the reminder
 * threshold to Long.MAX_VALUE, so the reminder stops qualifying. The info popup's OK moves the
 * info from current to history, and the reminder's OK sets its history flag. The four status
 * checks all return false below HC version 400.
 */
package com.ralmefen.backend.services;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.helpers.HcVersion;
import com.ralmefen.backend.helpers.time.TimeUtils;
import com.ralmefen.backend.homeNotifications.Popup;
import com.ralmefen.backend.homeNotifications.PopupButton;
import com.ralmefen.ralmefen_id.model.Action;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.hc_wizard.binding.HcLoginContract;

import java.util.ArrayList;

public class RalmefenIdPopupProvider implements Action {

    protected Prefs preferences;
    protected CloudNodeProvider ralmefenIdClient;
    protected HcLoginContract hcWizardStore;

    public RalmefenIdPopupProvider(Prefs preferences, CloudNodeProvider ralmefenIdClient, HcLoginContract hcWizardStore) {
        this.preferences = preferences;
        this.ralmefenIdClient = ralmefenIdClient;
        this.hcWizardStore = hcWizardStore;
    }

    @Override
    public void execute() {
        BaseApplication.logCustom("FID_NOTIFY", "onUserLoggedIn");
        // Only a login from the undefined state starts the info popup; a later login leaves the
        // current or history status and the creation time unchanged.
        if ("FID_SUCCESS_INFO_STATUS_UNDEFINED".equals(preferences.getString2("FID_SUCCESS_INFO_KEY", "FID_SUCCESS_INFO_STATUS_UNDEFINED"))) {
            preferences.putString("FID_SUCCESS_INFO_KEY", "FID_SUCCESS_INFO_STATUS_TO_SHOW_IN_CURRENT");
            // Creation time is stored in seconds, which is what createInfoPopup copies into
            // Popup.created.
            preferences.putLong("FID_SUCCESS_INFO_CREATED_TS_KEY", TimeUtils.currentSeconds());
        }
        // The reminder key is compared against System.currentTimeMillis, so with MAX_VALUE no
        // current time ever exceeds it and both reminder checks return false from then on.
        preferences.putLong("FID_REMINDER_TS_AFTER_WHICH_SHOW_REMINDER_KEY", Long.MAX_VALUE);
    }

    /**
     * True only when the user is not logged in, the time is past the stored millisecond threshold
     * (the -1 default means immediately), and the reminder is not yet in history.
     * shouldShowReminderInHistory differs only in requiring the history flag.
     */
    public boolean shouldShowReminder() {
        if (!HcVersion.isAtLeast400()) return false;
        long nowTimestamp = System.currentTimeMillis();
        boolean userIsLoggedInToFid = ralmefenIdClient.getCloudNode().hasRalmefenIdLogin();
        long showReminderAfterTimestamp = preferences.getLong2("FID_REMINDER_TS_AFTER_WHICH_SHOW_REMINDER_KEY", -1L);
        boolean reminderAlreadyMovedToHistory = preferences.getBoolean2("FID_REMINDER_IS_IN_HISTORY", false);
        return !userIsLoggedInToFid &&
                nowTimestamp > showReminderAfterTimestamp &&
                !reminderAlreadyMovedToHistory;
    }

    public boolean shouldShowReminderInHistory() {
        if (!HcVersion.isAtLeast400()) return false;
        long nowTimestamp = System.currentTimeMillis();
        boolean userIsLoggedInToFid = ralmefenIdClient.getCloudNode().hasRalmefenIdLogin();
        long showReminderAfterTimestamp = preferences.getLong2("FID_REMINDER_TS_AFTER_WHICH_SHOW_REMINDER_KEY", -1L);
        boolean reminderAlreadyMovedToHistory = preferences.getBoolean2("FID_REMINDER_IS_IN_HISTORY", false);
        return !userIsLoggedInToFid &&
                nowTimestamp > showReminderAfterTimestamp &&
                reminderAlreadyMovedToHistory;
    }

    public Popup createInfoPopup() {
        Popup p = new Popup();
        p.title = BaseApplication.getInstance().getString(R.string.ralmefen_id_popup_info_title);
        p.subtitle = BaseApplication.getInstance().getString(R.string.ralmefen_id_popup_info_subtitle);
        // Both popups use Integer.MAX_VALUE as id; customPopupType 1 versus 2 tells the info popup
        // from the reminder.
        p.id = Integer.MAX_VALUE;
        p.type = "Info";
        p.contentTitle = BaseApplication.getInstance().getString(R.string.ralmefen_id_popup_info_content_title);
        p.contentBody = BaseApplication.getInstance().getString(R.string.ralmefen_id_popup_info_content_body);
        p.img = "";
        p.gravity = Gravity.LEFT;
        // History placement follows the stored status, so the same builder serves both the current
        // and the history list.
        p.historyEntry = isInfoInHistory();
        p.customPopupType = 1;
        // Falls back to the current second when no creation time was stored.
        p.created = preferences.getLong2("FID_SUCCESS_INFO_CREATED_TS_KEY", TimeUtils.currentSeconds());

        PopupButton okButton = new PopupButton(BaseApplication.getInstance().getString(R.string.ok), "CUSTOM_CLICK_LISTENER", -1);
        okButton.setOnPopupButtonClick(() -> {
            // moveInfoToHistory ignores clicks unless the info is current, so OK on a history
            // entry changes nothing.
            moveInfoToHistory();
        });

        p.buttons = new ArrayList<>();
        p.buttons.add(okButton);
        return p;
    }

    private void moveInfoToHistory() {
        if (isInfoCurrent()) {
            BaseApplication.logCustom("popup", "onClick: move to history");
            preferences.putString("FID_SUCCESS_INFO_KEY", "FID_SUCCESS_INFO_STATUS_TO_SHOW_IN_HISTORY");

        }
    }

    public boolean isInfoInHistory() {
        if (!HcVersion.isAtLeast400()) return false;
        return "FID_SUCCESS_INFO_STATUS_TO_SHOW_IN_HISTORY".equals(preferences.getString2("FID_SUCCESS_INFO_KEY", "FID_SUCCESS_INFO_STATUS_UNDEFINED"));
    }

    public boolean isInfoCurrent() {
        if (!HcVersion.isAtLeast400()) return false;
        return "FID_SUCCESS_INFO_STATUS_TO_SHOW_IN_CURRENT".equals(preferences.getString2("FID_SUCCESS_INFO_KEY", "FID_SUCCESS_INFO_STATUS_UNDEFINED"));
    }

    public Popup createReminderPopup() {
        Popup p = new Popup();
        p.title = BaseApplication.getInstance().getString(R.string.ralmefen_id_popup_reminder_title);
        p.subtitle = BaseApplication.getInstance().getString(R.string.ralmefen_id_popup_reminder_subtitle);
        p.id = Integer.MAX_VALUE;
        p.type = "Info";
        p.contentTitle = BaseApplication.getInstance().getString(R.string.ralmefen_id_popup_reminder_content_title);
        p.contentBody = BaseApplication.getInstance().getString(R.string.ralmefen_id_popup_reminder_content_body);
        p.img = "";
        p.gravity = Gravity.LEFT;
        p.customPopupType = 2;
        // The threshold is in milliseconds, so dividing by 1000 gives seconds; with no stored
        // value, the default seconds*1000/1000 yields the current second.
        p.created = preferences.getLong2("FID_REMINDER_TS_AFTER_WHICH_SHOW_REMINDER_KEY", TimeUtils.currentSeconds() * 1000L) / 1000L;
        p.historyEntry = preferences.getBoolean2("FID_REMINDER_IS_IN_HISTORY", false);

        PopupButton loginButton = new PopupButton(BaseApplication.getInstance().getString(R.string.ralmefen_id_popup_reminder_button_login), "CUSTOM_CLICK_LISTENER", -1);
        // Login and tutorial are flagged not to remove the dialog, unlike OK.
        loginButton.setShouldRemoveDialog(false);
        loginButton.setOnPopupButtonClick(this::onLoginClick);

        PopupButton tutorialButton = new PopupButton(BaseApplication.getInstance().getString(R.string.ralmefen_id_popup_reminder_button_tutorial), "CUSTOM_CLICK_LISTENER", -1);
        tutorialButton.setShouldRemoveDialog(false);
        tutorialButton.setOnPopupButtonClick(RalmefenIdPopupProvider::openTutorial);

        PopupButton okButton = new PopupButton(BaseApplication.getInstance().getString(R.string.ok), "CUSTOM_CLICK_LISTENER", -1);
        okButton.setOnPopupButtonClick(this::markReminderInHistory);

        p.buttons = new ArrayList<>();
        // The buttons are added in the order tutorial, login, OK.
        p.buttons.add(tutorialButton);
        p.buttons.add(loginButton);
        p.buttons.add(okButton);
        return p;
    }

    /**
     * Hook for subclasses; the base provider ignores the login button.
     */
    protected void onLoginClick() {
        //do nothing
    }

    private static void openTutorial() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse("http://manuals.vendor.example/id-tutorial/"));
        // The intent is started only when a base activity instance exists; otherwise the click has
        // no effect.
        BaseActivity baseActivity = BaseActivity.getBaseInstance2();
        if (baseActivity != null) {
            baseActivity.startActivity(browserIntent);
        }
    }

    private void markReminderInHistory() {
        // Sets the flag both reminder checks read, moving the reminder from current to history
        // display.
        preferences.putBoolean("FID_REMINDER_IS_IN_HISTORY", true);
    }
}
