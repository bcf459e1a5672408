/*
 * Lists the heating zones fetched over the wear connection and opens the detail view for a tapped
 * zone. Each onResume connects and, once connected, sends a /GET_HEATING_ZONES request; a failure
 * at either step shows the error text. The reply arrives as a HeatingZonesDownloaded event on the
 * main thread and is parsed into zones2. It then decides which of the three views (progress, error
 * text or list) is visible. The adapter is created on the first successful reply and only
 * refreshed afterwards, so a list already shown stays visible while later requests run.
 */
package com.ralmefen.wear.heatingZones;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmefen.R;
import com.ralmefen.wear.HeatingZoneViewModel;
import com.ralmefen.wear.SceneSelectionAdapter;
import com.ralmefen.wear.WearApp;
import com.ralmefen.wear.WearConnection;
import com.ralmefen.wear.WearHeatingZones;
import com.ralmefen.wear.WearMessage;
import com.ralmefen.wear.FailureCallback;
import com.ralmefen.wear.BaseWearActivity;
import com.ralmefen.wear.ConnectionCallback;
import com.ralmefen.wear.eventBus.HeatingZonesDownloaded;
import com.ralmefen.wear.parsers.HeatingZoneParser;

import de.greenrobot.event.EventBus;

import java.util.List;

public class HeatingZoneListActivity extends BaseWearActivity {

    private static final String REQUEST_METHOD = "/GET_HEATING_ZONES";
    private RecyclerView recyclerView;
    private View progressContainer;

    /**
     * Set only in onConnected; requestZones relies on it being non-null.
     */
    private WearConnection wearConnection;
    /**
     * Latest parsed zones; null until the first successful reply, and replaced on each one.
     */
    private List<HeatingZoneViewModel> zones2;
    private HeatingZoneAdapter adapter;
    private TextView errorText;
    private HeatingZoneClickListener clickListener;

    private void connect() {
        WearConnection.connect(getApplicationContext(), new ConnectionCallback() {
            @Override
            public void onConnectionError(int errorCode) {
                showError(getResources().getString(errorCode));
            }

            @Override
            public void onConnected(WearConnection connection) {
                wearConnection = connection;
                requestZones();
            }
        });
    }

    private void showError(String message) {
        WearApp.getInstance().log("show error text visibility");
        progressContainer.setVisibility(View.INVISIBLE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(message);
        recyclerView.setVisibility(View.GONE);
    }

    private void requestZones() {
        // Progress replaces the view only before the first list exists; later refreshes keep the
        // old list on screen until the reply arrives.
        if (recyclerView.getAdapter() == null)
            showProgress();

        // The request carries a success flag and empty strings; the zones come back through
        // onEventMainThread, not through this call.
        wearConnection.sendMessage(REQUEST_METHOD, new WearMessage(true, "", ""), new FailureCallback() {
            @Override
            public void onFailure() {
                showError(getResources().getString(R.string.cannot_download_heating_zones));
            }
        });
    }

    private void showProgress() {
        WearApp.getInstance().log("show progress visibility");
        progressContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        errorText.setVisibility(View.INVISIBLE);
    }

    /**
     * True for both a null list and an empty one.
     */
    private boolean hasNoZones() {
        return zones2 == null || zones2.size() == 0;
    }

    private void showList() {
        WearApp.getInstance().log("show list visibility");
        progressContainer.setVisibility(View.INVISIBLE);
        errorText.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heating_zones_list);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerList);

        progressContainer = findViewById(R.id.progressContainer);
        errorText = (TextView) findViewById(R.id.errorText);

        // Created before any reply arrives so updateList can hand it to the adapter; the extra
        // keys must match those HeatingZoneExtendedViewActivity.loadExtras reads.
        clickListener = new HeatingZoneClickListener() {
            @Override
            public void onZoneClick(HeatingZoneViewModel zone) {
                Intent intent = new Intent(getApplicationContext(), HeatingZoneExtendedViewActivity.class);

                intent.putExtra("id", zone.getId());
                intent.putExtra("temperature", zone.getTemperature());
                intent.putExtra("mode", zone.getMode());
                intent.putExtra("time", zone.getTime());
                startActivity(intent);
            }
        };

    }

    private void updateList() {
        WearApp.getInstance().log("update zones list size: " + zones2.size());
        // The first reply builds the adapter and layout manager; later replies reuse the adapter,
        // so the toast shows only on refreshes.
        if (recyclerView.getAdapter() == null) {
            adapter = new HeatingZoneAdapter(LayoutInflater.from(this), zones2, clickListener, getApplicationContext());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            adapter.updateZones(zones2);
            Toast.makeText(this, R.string.list_updated, Toast.LENGTH_SHORT).show();
        }
    }

    public void onEventMainThread(HeatingZonesDownloaded responseFromPlugin) {
        WearApp.getInstance().log("heating zones downloaded");
        WearMessage message = responseFromPlugin.getWearMessage();

        if (message.isSuccess()) {
            WearApp.getInstance().log("heating zones downloaded success");
            zones2 = HeatingZoneParser.parse(responseFromPlugin);

            // An empty but non-null result shows the no-zones message yet still reaches
            // updateList, so the adapter ends up with no rows behind the error text.
            if (hasNoZones()) {
                showError(getResources().getString(R.string.no_heating_zones));
            } else {
                showList();
            }
            if (zones2 != null)
                updateList();
        } else {
            // Error replies show the message text from the reply as is.
            showError(message.getErrorMessage());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // After this call, events posted while the activity is paused no longer reach it.
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reconnects and re-requests on every resume, which refreshes the list after returning
        // from the detail view.
        connect();
    }

}
