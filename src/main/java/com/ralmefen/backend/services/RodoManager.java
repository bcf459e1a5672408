/*
 * Keeps the RODO consent flags for the widget and the watch in Prefs and decides whether the
 * one-time RODO notification is still due. shouldShowRodo is true only while the shown flag is
 * false and either widget preferences exist or the Wear companion app is installed.
 */
package com.ralmefen.backend.services;

import android.content.pm.PackageManager;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app.Prefs;

public class RodoManager {

    private Prefs preferences;

    public RodoManager(Prefs preferences) {
        this.preferences = preferences;
    }

    public boolean shouldShowRodo(){
        return !wasRodoNotificationShown() && (isRodoApplicable() || hasWearApp());
    }

    public boolean wasRodoNotificationShown(){
        // This key string must match the one in setRodoNotificationShown exactly; changing it on
        // one side loses the stored flag.
        return preferences.getBoolean2("WAS_RODO_NOTOFICATION_SHOWED", false);
    }

    private boolean isRodoApplicable(){
        return preferences.hasWidgetPrefs();
    }

    public boolean hasWearApp() {
        try {
            // Tests presence only, so any installed version counts; a missing package surfaces as
            // NameNotFoundException and maps to false.
            BaseApplication.getAppContext().getPackageManager().getPackageInfo("com.google.android.wearable.app", PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isWidgetRodoAccepted(){
        return preferences.getBoolean2("RODO_GAP_WIDGET_ACCEPTANCE", false);
    }

    public void setWidgetRodoAccepted(boolean value){
        preferences.putBoolean("RODO_GAP_WIDGET_ACCEPTANCE", value);
    }

    public boolean isWatchRodoAccepted(){
        return preferences.getBoolean2("RODO_GAP_WATCH_ACCEPTANCE", false);
    }

    public void setWatchRodoAccepted(boolean value){
        preferences.putBoolean("RODO_GAP_WATCH_ACCEPTANCE", value);
    }

    public void setRodoNotificationShown(boolean value){
        preferences.putBoolean("WAS_RODO_NOTOFICATION_SHOWED", value);
    }
}
