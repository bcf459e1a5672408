package com.ralmefen.backend.services;

import com.ralmefen.backend.app.BaseApplication;

/**
 * Registered in the manifest for android.intent.action.MY_PACKAGE_REPLACED: after an update it runs
 * the data migrations and posts the RODO notice once. The notice opens the main activity.
 */
public class AppNotificationReceiver extends NotificationReceiver {

    @Override
    public Class getNotificationClass() {
        return BaseApplication.getMainActivity();
    }
}
