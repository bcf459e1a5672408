/*
 * Handles taps on notification action buttons. Each broadcast carries the button name as its
 * action, plus id, title, body and serial number; the serial selects the HcSystem that requests go
 * to. Positive buttons (RUN, YES) show a progress notice and send an IntCodeAction for the
 * notification id. On success the notice is hidden; on failure it becomes a failure or retry
 * notice. Negative buttons (CANCEL, NO) hide the notification and send an IndexRequest for that
 * id.
 */
package com.ralmefen.backend.helpers.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralmefen.backend.R;
import com.ralmefen.backend.api.HcCommunicationManager;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.UnauthorizedException;
import com.ralmefen.dispatch.actions.IndexRequest;
import com.ralmefen.dispatch.actions.IntCodeAction;
import com.ralmefen.logging.Logger;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        Bundle extras = intent.getExtras();
        // The intent must carry extras; an absent id reads as 0.
        int notificationId = extras.getInt("id");
        String title = extras.getString("title");
        String body = extras.getString("body");
        String serialNumber = extras.getString("serialNumber");
        HcSystem hcSystem = ConnectionManager.getInstance().findHcSystemBySerial(serialNumber);
        PushData pushData = new PushData(title, body, notificationId);

        // Only the four NotificationButton names are handled, and any other action is ignored.
        switch (intentAction) {
            case "RUN":
                runPushAction(context, hcSystem, intent, pushData);
                break;
            case "CANCEL":
                dismissNotification(context, hcSystem, pushData.id, pushData);
                break;
            case "YES":
                runPushAction(context, hcSystem, intent, pushData);
                break;
            case "NO":
                dismissNotification(context, hcSystem, pushData.id, pushData);
                break;
            default:
                break;
        }
    }

    private void runPushAction(Context context, HcSystem hcSystem, Intent intent, final PushData data) {
        final PushNotifier notifier = new PushNotifier(context);
        // Replaces the tapped notification with a spinner under the same id until the request
        // finishes.
        notifier.showProgressNotification(data.id, data.title, data.body);
        // The generic callback's Object arguments are cast to ApiException and String, so the
        // manager must deliver those types.
        HcCommunicationManager.getInstance().execute(new IntCodeAction(data.id), hcSystem, new ResponseCallback() {
            @Override
            public void onFailure(Object currentException) {
                onActionFailure((ApiException) currentException);
            }

            public void onActionSuccess(String result) {
                notifier.hideNotification(data.id);
            }

            public void onActionFailure(ApiException currentException) {
                Logger.logPush("push action failed: " + currentException + " | " + currentException.getStatusCode() + " | " + currentException.getErrorMessage());
                // An unauthorized reply is reported as already answered, with no retry. Any other
                // failure gets a retry button that re-broadcasts this same intent, so tapping it
                // runs runPushAction again.
                if (currentException instanceof UnauthorizedException){
                    notifier.showNotification(data.id, R.string.push_fail_title, formatString(context, R.string.fail_push_already_answered, data.title));
                } else {
                    notifier.showRetryNotification(data.id, getString(context, R.string.push_fail_title), formatString(context, R.string.fail, data.title), intent);
                }
            }

            @Override
            public void onSuccess(Object response) {
                onActionSuccess((String) response);
            }
        });
    }

    private void dismissNotification(Context context, HcSystem hcSystem, int notificationId, PushData data) {
        PushNotifier notifier = new PushNotifier(context);
        notifier.hideNotification(notificationId);
        // The delete request is sent after the local hide, and its result is only logged.
        deleteNotification(hcSystem, data.id);
    }

    private String getString(Context context, int resId) {
        return context.getString(resId);
    }

    private String formatString(Context context, int resId, String param) {
        // Substitutes param into the resource format, e.g. a format "%s failed" with title "Gate"
        // gives "Gate failed".
        return String.format(getString(context, resId), param);
    }

    private void deleteNotification(HcSystem hcSystem, int id) {
        // Same casting contract as in runPushAction; neither outcome changes any notification.
        HcCommunicationManager.getInstance().execute(new IndexRequest(id), hcSystem, new ResponseCallback() {
            @Override
            public void onFailure(Object currentException) {
                onDeleteFailure((ApiException) currentException);
            }

            public void onDeleteSuccess(String result) {
                Logger.logPush("notification deleted");
            }

            public void onDeleteFailure(ApiException currentException) {
                Logger.logPush("notification delete failed: " + currentException);
            }

            @Override
            public void onSuccess(Object response) {
                onDeleteSuccess((String) response);
            }
        });
    }

    /**
     * Groups the notification's title, body and id so the callbacks can rebuild or hide its
     * notices later.
     */
    private class PushData {
        private String title;
        private String body;
        private int id;

        PushData(String title, String body, int id) {
            this.title = title;
            this.body = body;
            this.id = id;
        }
    }
}
