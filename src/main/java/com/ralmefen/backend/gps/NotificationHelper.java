package com.ralmefen.backend.gps;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import com.ralmefen.backend.R;

public class NotificationHelper {

    /**
     * NotificationChannel exists only from Android O, and this is reached only through the O path
     * in GPSWorkerService. Calling again with the same id does not create a second channel.
     */
    private static String createLocationChannel(Context context) {

        String channelId = "channel_location";

        CharSequence channelName = context.getString(R.string.location_info_title);
        // Notifications on an IMPORTANCE_NONE channel are not shown. After the channel is created
        // the app cannot raise its importance; only the user can.
        int importance = NotificationManager.IMPORTANCE_NONE;
        NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
        mChannel.setLightColor(Color.BLUE);
        mChannel.setDescription(context.getString(R.string.location_info_content));
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(mChannel);

        return channelId;
    }

    public static Notification buildNotification(Context context) {
        String channelId = createLocationChannel(context);

        return new NotificationCompat.Builder(context, channelId)
                .setContentTitle(context.getString(R.string.APP_NAME))
                .setContentText(context.getString(R.string.location_info_title))
                .setSmallIcon(R.drawable.notification_icon)
                .build();
    }
}
