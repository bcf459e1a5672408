/*
 * Sends one heating zone update to the connected node and reports the outcome to the activity that
 * started it. onCreate reads the HeatingZoneUpdate extra, connects, and sends it as JSON on
 * /SET_HEATING_ZONE. A connection or send failure posts an UpdateHeatingZoneResponse with no zone.
 * Each response event shows a confirmation, sets the result and closes the activity one second
 * later, so the picker activities above it can forward the result back.
 */
package com.ralmefen.wear.heatingZones;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ralmefen.R;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.wear.HeatingZoneUpdate;
import com.ralmefen.wear.SceneSelectionAdapter;
import com.ralmefen.wear.WearApp;
import com.ralmefen.wear.WearConnection;
import com.ralmefen.wear.WearHeatingZones;
import com.ralmefen.wear.WearMessage;
import com.ralmefen.wear.WearMessenger;
import com.ralmefen.wear.FailureCallback;
import com.ralmefen.wear.BaseWearActivity;
import com.ralmefen.wear.ConnectionCallback;
import com.ralmefen.wear.ConfirmationPresenter;
import com.ralmefen.wear.eventBus.responses.UpdateHeatingZoneResponse;

import de.greenrobot.event.EventBus;

public class HeatingZoneProgressActivity extends BaseWearActivity{

    private WearConnection wearConnection;

    /**
     * Created on the main thread during construction, so posted runnables run on the main thread.
     */
    private Handler handler = new Handler();

    private void connectAndSend(final HeatingZoneUpdate zone) {
        WearConnection.connect(getApplicationContext(), new ConnectionCallback() {
            @Override
            public void onConnectionError(int errorCode) {
                // Failure goes through the same event path as a reply, with a null zone, so
                // onEventMainThread handles both alike.
                EventBus.getDefault().post(new UpdateHeatingZoneResponse(false, getResources().getString(R.string.no_nodes), null));
            }

            @Override
            public void onConnected(WearConnection connection) {
                wearConnection = connection;
                sendZone(zone);
            }
        });
    }

    private HeatingZoneUpdate getUpdatedZone() {
        return  (HeatingZoneUpdate) getIntent().getExtras().get("extra_updated_heating_zone");
    }

    private void sendZone(HeatingZoneUpdate zone) {
        // The whole update is serialized with Gson as the message body; the error string is empty.
        wearConnection.sendMessage("/SET_HEATING_ZONE", new WearMessage(true, GsonProvider.getGson().toJson(zone), ""), new FailureCallback() {
            @Override
            public void onFailure() {
                EventBus.getDefault().post(new UpdateHeatingZoneResponse(false, getResources().getString(R.string.no_nodes), null));
            }
        });
    }

    public void finishDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WearApp.getInstance().log("closing");
                finish();
            }
        }, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heating_zone_action_dialog);
        connectAndSend(getUpdatedZone());
    }

    public void onEventMainThread(UpdateHeatingZoneResponse responseFromPlugin) {
        new ConfirmationPresenter(this).show(responseFromPlugin);
        // A non-null zone gives RESULT_OK with the zone as extra; a null zone gives
        // RESULT_CANCELED with a null extra.
        setResult(responseFromPlugin.getZone() != null ? RESULT_OK : RESULT_CANCELED,
                new Intent().putExtra("extra_updated_heating_zone", responseFromPlugin.getZone()));
        // setResult has to come before finish for the caller to receive it; the delay leaves the
        // confirmation on screen for a second.
        finishDelayed();
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause stops response events from reaching an activity that
        // is pausing.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

}
