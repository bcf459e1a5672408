/*
 * Hosts the watch home screen, which offers entry buttons for scenes and heating zones only after
 * the paired side confirms acceptance. Each resume shows a progress view and opens a connection.
 * Once connected, the activity sends an acceptance request over it. The reply comes back later as
 * a RodoAcceptanceChecked event handled on the main thread, not as a return value. Views are
 * looked up once in onCreate, so every later step relies on initViews having run, and failures at
 * any stage end in the same error view.
 */
package com.ralmefen.wear;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.wear.eventBus.RodoAcceptanceChecked;
import com.ralmefen.wear.heatingZones.HeatingZoneListActivity;
import com.ralmefen.wear.scenes.ScenesListActivity;

public class MainActivity extends BaseWearActivity {

    /**
     * Set only in onConnected; requestRodoAcceptance relies on it being non-null, which holds
     * because it is called only right after that assignment.
     */
    private WearConnection connection;
    private View progressContainer;
    private TextView errorText;
    private ViewGroup buttonsContainer;

    private void initViews() {
        RelativeLayout scenes = (RelativeLayout) findViewById(R.id.scenes);
        RelativeLayout heating = (RelativeLayout) findViewById(R.id.heating);
        progressContainer = findViewById(R.id.progressConatiner);
        errorText = (TextView) findViewById(R.id.errorText);
        buttonsContainer = (ViewGroup) findViewById(R.id.buttonsContainer);

        scenes.setOnClickListener(scenesClickListener);
        heating.setOnClickListener(heatingClickListener);
        // The buttons stay hidden until an accepted reply arrives in onEventMainThread, so the
        // user cannot open scenes or heating before acceptance is confirmed.
        buttonsContainer.setVisibility(View.GONE);
    }

    private void showError(String text) {
        WearApp.getInstance().log("show error text visibility " + text);
        // INVISIBLE keeps these views' space in the layout, unlike the GONE used in initViews and
        // hideErrorText.
        progressContainer.setVisibility(View.INVISIBLE);
        buttonsContainer.setVisibility(View.INVISIBLE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(text);
    }

    private View.OnClickListener scenesClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ScenesListActivity.class);
                startActivity(intent);
            }
        };

    private View.OnClickListener heatingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getApplicationContext(), HeatingZoneListActivity.class);
            startActivity(intent);
        }
    };

    private void connect() {
        showProgress();
        // The error callback receives a string resource id rather than text, which is why it is
        // resolved through getResources before display.
        WearConnection.connect(getApplicationContext(), new ConnectionCallback() {
            @Override
            public void onConnectionError(int errorMessage) {
                WearApp.getInstance().log("onConnectionError " + errorMessage);
                showError(getResources().getString(errorMessage));
            }

            @Override
            public void onConnected(WearConnection wearConnection) {
                connection = wearConnection;
                // Acceptance is requested anew on every successful connection, and since connect
                // runs on each resume, returning to the screen repeats the whole check.
                requestRodoAcceptance();
            }
        });
    }

    private void showProgress() {
        WearApp.getInstance().log("show progress visibility");
        progressContainer.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.INVISIBLE);
    }


    private void requestRodoAcceptance() {
        // Only a send failure is reported here; the actual reply arrives separately through the
        // message service as a RodoAcceptanceChecked event.
        connection.sendMessage("/GET_RODO_GAP_ACCEPTANCE", new WearMessage(true, "", ""), new FailureCallback() {
            @Override
            public void onFailure() {
                WearApp.getInstance().log("sending RODO message failure");
                showError(getResources().getString(R.string.cannot_download_scenes));
            }
        });
    }

    private void hideErrorText() {
        errorText.setVisibility(View.GONE);

    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
    }

    @Override
    public void onEventMainThread(RodoAcceptanceChecked event) {
        WearApp.getInstance().log("rodo checked");
        WearMessage wearMessage = event.getWearMessage();
        String showErrorText;
        // There are three outcomes. A successful reply whose body parses as accepted reveals the
        // buttons and returns early. A successful reply that is not accepted shows the
        // no-acceptance string. An unsuccessful reply shows the error message carried in the
        // message itself.
        if(wearMessage.isSuccess()) {
            String body = wearMessage.getBody();
            // The body is JSON decoded with the shared Gson instance into a GapAcceptance.
            GapAcceptance rodoAcceptance = GsonProvider.getGson().fromJson(body, GapAcceptance.class);
            if(rodoAcceptance.isAccepted()) {
                progressContainer.setVisibility(View.GONE);
                buttonsContainer.setVisibility(View.VISIBLE);
                hideErrorText();
                return;
            }
            WearApp.getInstance().log("no RODO acceptance");
            showErrorText = getResources().getString(R.string.rodo_no_gap_acceptance);
        } else {
            WearApp.getInstance().log("received RODO error");
            showErrorText = wearMessage.getErrorMessage();
        }
        showError(showErrorText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        connect();
    }
}
