/*
 * On each broadcast, runs the stored-data migrations and the image directory conversion, then
 * decides whether to post the one-time RODO gap notification. Subclasses supply the class that
 * NotificationFactory targets. After posting, the shown flag is set, so shouldShowRodo turns false
 * and later broadcasts skip the notification.
 */
package com.ralmefen.backend.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.ImageDirConverter;
import com.ralmefen.backend.helpers.push.NotificationFactory;
import com.ralmefen.backend.migration.HcSystemMigrator;
import com.ralmefen.backend.migration.UserDataMigrator;

public abstract class NotificationReceiver extends BroadcastReceiver {

    private NotificationManager notificationManager;
    private NotificationFactory pushHelper;

    @Override public void onReceive(Context context, Intent intent) {
        // The system-level migration runs first, then the image conversion, then the context-bound
        // user data migration, all synchronously inside onReceive.
        runInitTask();
        ImageDirConverter.convertImageDirs();
        runContextTask(context);
        setupNotifications(context);
    }

    private void runInitTask() {
        new HcSystemMigrator().migrate();
    }

    private void runContextTask(Context context) {
        new UserDataMigrator(context).migrate();
    }

    private void setupNotifications(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both fields are assigned here, so showNotification depends on this method having run
        // first; calling it earlier would dereference null fields.
        pushHelper = new NotificationFactory(context, getNotificationClass());
        if (ServiceLocator.getInstance().getRodoManager().shouldShowRodo()) {
            showNotification();
        }
    }

    public void showNotification(){
        Notification notification = pushHelper.buildRodoGapNotification();
        notificationManager.notify(pushHelper.generateNotificationId(), notification);

        ServiceLocator.getInstance().getRodoManager().setRodoNotificationShown(true);
    }

    /**
     * Class handed to NotificationFactory, supplied by each concrete receiver.
     */
    public abstract Class getNotificationClass();
}
