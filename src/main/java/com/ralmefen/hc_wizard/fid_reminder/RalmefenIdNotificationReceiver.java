/*
 * Reminder receiver that injects its dependencies from the app component on each broadcast, then
 * defers to the base.
 */
package com.ralmefen.hc_wizard.fid_reminder;

import android.content.Context;
import android.content.Intent;

import com.ralmefen.app.App;

@Deprecated
public class RalmefenIdNotificationReceiver extends FidReminderReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection happens inside onReceive because the system creates receivers itself, so
        // constructor injection is not available.
        App.getInstance2().getComponent().inject(this);
        super.onReceive(context, intent);
    }
}
