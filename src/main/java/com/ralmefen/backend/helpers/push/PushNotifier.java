/*
 * Posts, replaces and removes notifications through the system NotificationManager while a
 * notification button's request runs. Every method takes the notification id. Posting under an id
 * already shown replaces that notification, so a progress notice can later become a retry or
 * failure notice, or be hidden. The retry and cancel buttons broadcast back to PushReceiver.
 */
package com.ralmefen.backend.helpers.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ralmefen.backend.R;
import com.ralmefen.logging.Logger;

public class PushNotifier {
    private NotificationManager notificationManager;
    private Context context;

    public PushNotifier(Context context) {
        this.context = context;
        // The NotificationManager is fetched once per instance; PushReceiver creates a fresh
        // PushNotifier for each broadcast.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Shows an indeterminate spinner (max 0, progress 0, indeterminate true) with no buttons. The
     * channel-less builder constructor is deprecated, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    void showProgressNotification(int id, String title, String body) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(body)
                .setProgress(0, 0, true)
                .setSmallIcon(getNotificationIcon());
        notificationManager.notify(id, builder.build());
    }

    private int getNotificationIcon() {
        int iconResource;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iconResource = R.drawable.notification_icon;
        } else {
            iconResource = R.drawable.ralmefen;
        }
        return iconResource;
    }

    @SuppressWarnings("deprecation")
    void showRetryNotification(int id, String title, String body, Intent intent) {
        Logger.logPush("updateWithProgressBar notification id: " + id + " | " + title);
        // The retry button re-sends the caller's intent unchanged with the id as request code, so
        // tapping it repeats the original button action; FLAG_UPDATE_CURRENT refreshes extras on a
        // matching PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Each cancel intent uses the notification id as request code, and FLAG_CANCEL_CURRENT
        // drops any existing match before building this one.
        PendingIntent cancelIntent = PendingIntent.getBroadcast(context, id, createCancelIntent(id), PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .addAction(new NotificationCompat.Action(R.drawable.empty_image, context.getString(R.string.retry), pendingIntent))
                .addAction(new NotificationCompat.Action(R.drawable.empty_image, context.getString(R.string.cancel), cancelIntent))
                .setSmallIcon(getNotificationIcon());
        notificationManager.notify(id, builder.build());
    }

    /**
     * PushReceiver handles this broadcast as CANCEL. It carries only the id, so its title, body
     * and serial extras are read there as null.
     */
    private Intent createCancelIntent(int id) {
        Intent intent = new Intent(context, PushReceiver.class);
        intent.addCategory("PUSH_NOTIFICATIONS");
        intent.setAction(NotificationButton.CANCEL.name());
        intent.putExtra("id", id);
        return intent;
    }

    public void hideNotification(int id) {
        Logger.logPush("hiding notification id: " + id);
        // Removes whatever is posted under this id; it has no effect if nothing is showing.
        notificationManager.cancel(id);
    }

    /**
     * Plain notice with no actions; reusing the id replaces the progress notice for the same
     * request.
     */
    @SuppressWarnings("deprecation")
    public void showNotification(int id, int titleResource, String body) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setContentTitle(context.getString(titleResource))
                .setContentText(body)
                .setSmallIcon(getNotificationIcon());
        notificationManager.notify(id, mBuilder.build());
    }
}
