/*
 * Builds the system notifications shown for incoming push messages and for a separate RODO notice.
 * buildNotification sets the title, body, icons and sound. It then attaches either two action
 * buttons that broadcast to PushReceiver, or a tap intent that opens the activity class given at
 * construction. getButtonType picks each button's kind from the message category, and that enum
 * name becomes the broadcast action PushReceiver switches on. Button intents use the message id as
 * request code; tap intents use a clock-derived one.
 */
package com.ralmefen.backend.helpers.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ralmefen.backend.R;
import com.ralmefen.backend.api.fcm.PushMessage;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ServiceLocator;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFactory {
    private Class activityClass;
    private Context context;

    public NotificationFactory(Context context, Class activityClass) {
        this.activityClass = activityClass;
        this.context = context;
    }

    public Notification buildNotification(PushMessage message) {
        // The title joins the message title and the display name, e.g. title "Alarm" with empty
        // sender and serial "AB12" gives "Alarm (AB12)".
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel general notification")
                .setSmallIcon(getSmallIconForType(message.getType()))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ralmefen))
                .setContentTitle(message.getTitle() + " (" + getDisplayName(message) + ")")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message.getBody()))
                .setContentText(message.getBody())
                .setAutoCancel(true);

        // A null tone means no custom sound is stored, and the default sound is used.
        String tone = ServiceLocator.getInstance().getRingtoneSettings().getPushSoundUri(context);

        // The custom tone is applied only below Android O, where sound belongs to the notification
        // rather than its channel; otherwise the default sound flag is set.
        if (isPreOreo() && (tone != null)) {
            builder.setSound(Uri.parse(tone));
        } else {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }

        addActions(message, builder);
        return builder.build();
    }

    private int getSmallIconForType(String type) {
        int iconResource = getNotificationIcon();

        // type must not be null. A "videogate" message gets its own icon, and any other type keeps
        // the version-based default.
        if (type.equals("videogate")) {
            iconResource = R.drawable.wideofurtka_push;
        }
        return iconResource;
    }

    private String getDisplayName(PushMessage message) {
        // TextUtils.isEmpty treats both null and "" as empty, so either falls back to the serial
        // number.
        return TextUtils.isEmpty(message.getFrom()) ? message.getSerialNumber() : message.getFrom();
    }

    private boolean isPreOreo() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    private void addActions(PushMessage message, NotificationCompat.Builder builder) {
        // Interactive messages get exactly two buttons (index 0 and 1) and no tap intent; others
        // get only a tap intent.
        if (message.isInteractive()) {
            builder.addAction(buildActionButton(message, 0));
            builder.addAction(buildActionButton(message, 1));
        } else {
            builder.setContentIntent(createContentIntent(message));
        }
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

    private NotificationCompat.Action buildActionButton(PushMessage message, int index) {
        NotificationButton notificationButton = getButtonType(message.getCategory(), index);
        Intent intent = new Intent(context, PushReceiver.class);
        intent.addCategory("PUSH_NOTIFICATIONS");
        // PushReceiver switches on this string, so it must be a NotificationButton name such as
        // "RUN".
        intent.setAction(notificationButton.name());
        intent.putExtra("id", message.getId());
        intent.putExtra("title", message.getTitle());
        intent.putExtra("body", message.getBody());
        intent.putExtra("serialNumber", message.getSerialNumber());
        intent.putExtra("from", message.getFrom());

        // A missing or non-integer sceneId is logged, and the button is still built without that
        // extra.
        try {
            JSONObject data = message.getData();
            int sceneId = data.getInt("sceneId");
            intent.putExtra("sceneId", sceneId);
        } catch (JSONException ex) {
            BaseApplication.logException(ex);
        }

        // Both buttons of a message share its id as request code, but their actions differ, so
        // they remain separate PendingIntents. FLAG_UPDATE_CURRENT refreshes the extras when the
        // same id and action recur.
        PendingIntent actionIntent = PendingIntent.getBroadcast(context, message.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Action(R.drawable.empty_image, context.getResources().getString(notificationButton.getButtonTextRes()), actionIntent);
    }

    private PendingIntent createContentIntent(PushMessage message) {
        Intent intentActivity = createActivityIntent(message.getType(), message.getBody(), message.getFrom());
        // Flags of 0 keep any existing PendingIntent that matches this intent and request code
        // unchanged.
        return PendingIntent.getActivity(context, generateNotificationId(), intentActivity, 0);
    }

    /**
     * Index 0 is the positive button and any other index the negative one; an unknown category
     * makes both buttons CANCEL.
     */
    private NotificationButton getButtonType(String category, int index) {
        if (category.equals("RUN_CANCEL")) {
            if (index == 0) {
                return NotificationButton.RUN;
            } else {
                return NotificationButton.CANCEL;
            }
        } else if (category.equals("YES_NO")) {
            if (index == 0) {
                return NotificationButton.YES;
            } else {
                return NotificationButton.NO;
            }
        }
        return NotificationButton.CANCEL;
    }

    private Intent createActivityIntent(String type, String msg, String from) {
        Intent intentActivity = new Intent(context, activityClass);
        intentActivity.putExtra("type", type);
        intentActivity.putExtra("msg", msg);
        intentActivity.putExtra("serialNumber", from);
        // SINGLE_TOP reuses the activity if it is already on top, delivering the extras through
        // onNewIntent instead of creating a new instance.
        intentActivity.addCategory(Intent.CATEGORY_HOME);
        intentActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intentActivity;
    }

    public int generateNotificationId() {
        // Keeps the low 28 bits of the current millisecond time, so the result is non-negative and
        // repeats every 2^28 ms (about 74.6 hours); e.g. 0x18F2A3B4C5D gives 0xA3B4C5D.
        return (int) (System.currentTimeMillis() & 0xfffffff);
    }

    /**
     * Fixed-text notice whose tap opens the activity with action "RODO"; it has no buttons and no
     * custom sound.
     */
    public Notification buildRodoGapNotification() {
        return new NotificationCompat.Builder(context, "channel general notification")
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ralmefen))
                .setContentTitle(context.getResources().getString(R.string.rodo_gap_notification_title))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getResources().getString(R.string.rodo_gap_notification_content)))
                .setContentText(context.getResources().getString(R.string.rodo_gap_notification_content))
                .setAutoCancel(true)
                .setContentIntent(createRodoIntent())
                .build();
    }

    private PendingIntent createRodoIntent() {
        Intent intentActivity = new Intent(context, activityClass);
        intentActivity.setAction("RODO");
        // CLEAR_TOP with SINGLE_TOP brings an existing instance forward, removing activities above
        // it. NEW_TASK allows the launch from outside an activity.
        intentActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, generateNotificationId(), intentActivity, 0);
    }
}
