/*
 * Receives Firebase Cloud Messaging callbacks, turning data messages into shown or hidden
 * notifications and passing new tokens on for registration. An incoming message is turned into an
 * Intent and parsed into a PushMessage. That push then either hides the notification with its id,
 * or is built and posted when it names no serial number or a serial the connection manager knows.
 * Subclasses supply the activity class that the notification factory is given.
 */
package com.ralmefen.backend.api.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.helpers.push.NotificationFactory;
import com.ralmefen.backend.helpers.push.PushNotifier;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public abstract class BaseFcmService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // A message whose intent carries no extras is only logged, so parsing never runs on an
        // empty payload.
        if (hasDataToParse(remoteMessage))
            handleDataMessage(remoteMessage.toIntent());
        else BaseApplication.logNoopB("FCM message does not meet the requirements");
    }

    private boolean hasDataToParse(RemoteMessage remoteMessage) {
        Bundle extras = remoteMessage.toIntent().getExtras();

        return extras != null && !extras.isEmpty();
    }

    private void handleDataMessage(Intent payload) {
        PushMessage push = parsePush(payload);

        // The delete check comes before the serial filter, so a delete push hides its notification
        // even when its serial matches no known system.
        if (push.isDelete()) {
            createNotifier().hideNotification(push.getId());
        } else if (shouldNotify(push)) {
            showNotification(push);
        }
    }

    private PushNotifier createNotifier() {
        return new PushNotifier(this);
    }

    private PushMessage parsePush(Intent payload) {
        return new PushMessage(payload).parse();
    }

    private boolean shouldNotify(PushMessage push) {
        // An empty serial means the push is not tied to one system and is always shown; otherwise
        // a system with that serial must be found.
        return (push.getSerialNumber().equals("")) || (ConnectionManager.getInstance().findHcSystemBySerial(push.getSerialNumber()) != null);
    }

    private void showNotification(PushMessage push) {
        Notification notification = createNotificationBuilder().buildNotification(push);
        // Vibration is added to whatever defaults the factory set, not replacing them.
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        String tag = String.valueOf(System.currentTimeMillis());

        // Interactive pushes are posted under their own id with no tag, so a later push with the
        // same id takes their place. Other pushes get a millisecond-timestamp tag with the fixed
        // id 1, so each one appears as a separate notification.
        if (push.isInteractive()) {
            getNotificationManager().notify(push.getId(), notification);
        } else {
            getNotificationManager().notify(tag, 1, notification);
        }
    }

    private NotificationFactory createNotificationBuilder() {
        return new NotificationFactory(this, getActivityClass());
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    protected abstract Class getActivityClass();

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        BaseApplication.logNoopB("New FCM token: " + s);
        // The registrar returns without sending when no system is configured or the token is
        // empty.
        createTokenRegistrar().sendRegistrationToHc(s);
    }

    private FcmRegistrar createTokenRegistrar() {
        return new FcmRegistrar();
    }
}
