/*
 * Cancels a pending broadcast alarm aimed at a reminder receiver class; the class offers no way to
 * schedule one.
 */
package com.ralmefen.hc_wizard.fid_reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

@Deprecated
public final class FidReminderAlarm {


    public void cancel(Context context, Class<? extends FidReminderReceiver> receiverClass) {
        AlarmManager am = getAlarmManager(context);
        // getSystemService can return null, in which case there is nothing to cancel and the call
        // returns quietly.
        if (am == null) {
            return;
        }
        PendingIntent operation = getPendingIntent(context, receiverClass);

        am.cancel(operation);
    }

    private AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent getPendingIntent(Context context, Class<?> receiverClass) {
        Intent intent = new Intent(context, receiverClass);
        // An intent naming only the receiver class, with request code 0, matches an alarm
        // scheduled with the same class and code, which is what AlarmManager.cancel needs to find
        // it.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
