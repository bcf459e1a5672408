/*
 * Abstract base for reminder broadcast receivers; its onReceive does nothing, so subclasses supply
 * any behaviour.
 */
package com.ralmefen.hc_wizard.fid_reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

@Deprecated
public abstract class FidReminderReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
