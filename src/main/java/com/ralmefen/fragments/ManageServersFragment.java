/*
 * Manages the remembered home-center systems through StartFragment's page states. State 8 lists
 * the saved servers, the add button moves to state 3, and choosing a system moves to state 5 with
 * a delete layout. Each transition sets pageState and calls refreshPage. Deleting a system
 * disconnects it if it is active, removes it from ConnectionManager and hands autoconnect to
 * another saved system. On resume, when a cloud login exists, the user's remote systems are
 * fetched and merged into the inherited servers list.
 */
package com.ralmefen.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.app.App;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.api.RemoteHcLoader;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.AuthException;
import com.ralmefen.command.listeners.EmptyApiException;
import com.ralmefen.command.listeners.RateLimitException;
import com.ralmefen.dispatch.errors.AuthorizationError;
import com.ralmefen.dispatch.parse.RemoteHcParser;
import com.ralmefen.dispatch.results.RemoteHc;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class ManageServersFragment extends StartFragment {
    protected CloudNodeProvider communicationClient;
    /**
     * Set when a system is chosen; the next createReceivePacket reads it to show the delete layout
     * and then clears it.
     */
    private boolean centralSelected;

    /**
     * Rebuilt from ConnectionManager's saved names each time the list page is drawn; remoteServers
     * supplies flags merged into these entries.
     */
    List<HcSystem> savedServers = new ArrayList<>();
    List<HcSystem> remoteServers = new ArrayList<>();
    public ServerChooserFragment.ServerListAdapter serverAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance2().getComponent().inject(this);
    }

    @Override
    protected int receiveServerReplies() {
        // With a configured cloud account, the state is 7 and the system to connect is
        // preselected; otherwise the state is 8.
        if (isCloudEnabled()) {
            selectedSystem = ConnectionManager.getHcSystemToConnect();
            return 7;

        } else {
            return 8;

        }
    }

    private boolean isCloudEnabled() {
        // communicationClient must already be set, either by injection in onCreate or by
        // ManageServersBinder.
        return communicationClient.getCloudNode().isRalmefenIDConfigured();
    }

    @Override
    public boolean handleBackPress() {
        // Page states 3, 4, 5 and 7 lead back to the saved server list (8)
        switch (lastPageState) {
            case 3:
                pageState = 8;
                break;
            case 4:
                pageState = 8;
                break;
            case 5:
                pageState = 8;
                break;
            case 7:
                pageState = 8;
                break;
            // From the saved list the back press is not consumed. A state not listed keeps
            // pageState as it is but is still refreshed and consumed.
            case 8:
                return false;
        }
        refreshPage();
        AnalyticsManager.getInstance().flushPending();
        return true;
    }


    @Override
    protected void createBroadcastSocket() {
        BaseApplication.logPlaceholder("initSavedServers");
        BaseApplication.logCustom("HcSystem", "initSavedServers");
        ((TextView) rootView.findViewById(R.id.startScreenTitle)).setText(R.string.remembered_servers);

        ArrayList<String> names = ConnectionManager.getInstance().getSavedServers();

        ListView listView = (ListView) rootView.findViewById(R.id.chooseServerListView);

        Button addButton = (Button) rootView.findViewById(R.id.startAddServerButton);
        addButton.setText(R.string.add);
        addButton.setBackgroundResource(R.drawable.button_blue);
        addButton.setOnClickListener(v -> onAddClicked(v));
        savedServers.clear();
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            HcSystem system = ConnectionManager.getInstance().getHcSystem(name);
            savedServers.add(system);
        }
        // The adapter is created and attached only on the first call; later calls rely on
        // notifyDataSetChanged after the list is refilled.
        if (serverAdapter == null) {
            serverAdapter = new ServerChooserFragment.ServerListAdapter(getActivity(), savedServers, true);
            listView.setAdapter(serverAdapter);
        }

        // Remote flags are merged after refilling, because the refill replaces every entry with a
        // fresh lookup.
        ServerChooserFragment.mergeRemoteFlags(savedServers, remoteServers);
        serverAdapter.notifyDataSetChanged();

    }

    private void onAddClicked(View view) {
        pageState = 3;
        refreshPage();
        AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.HC, AnalyticsManager.EventAction.CLICK_ADD, "");
    }

    @Override
    public void isConnected(HcSystem system) {
        centralSelected = true;
        selectedSystem = system;
        pageState = 5;
        refreshPage();
    }

    @Override
    protected void createReceivePacket() {
        View centralName = rootView.findViewById(R.id.startCentralName);
        View centralNameText = rootView.findViewById(R.id.startCentralNameTextView);
        TextView screenTitle = (TextView) rootView.findViewById(R.id.startScreenTitle);
        // A chosen system shows its name as text and a delete button instead of the find button;
        // otherwise the parent builds the add form and the title becomes add_hc.
        if (centralSelected) {
            centralName.setVisibility(View.GONE);
            centralNameText.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.startFindButton).setVisibility(View.GONE);
            rootView.findViewById(R.id.startDeleteButton).setVisibility(View.VISIBLE);
            centralSelected = false;
        } else {
            centralName.setVisibility(View.VISIBLE);
            centralNameText.setVisibility(View.GONE);
            super.createReceivePacket();
            screenTitle.setText(R.string.add_hc);
        }
    }

    @Override
    public void onViewReady() {
        // Deletes selectedSystem, disconnecting first when it is the active server so the
        // connection never points at a removed entry.
        AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.HC, AnalyticsManager.EventAction.DELETE, "");
        boolean activeServer = selectedSystem.isActiveServer();

        if (activeServer) {
            onNewSystemConnected();
        }

        BaseApplication.logCustom("HcSystem delete", selectedSystem.toString() + "\n" + selectedSystem.isInAutoconnect() + "\n" + backendSettings.getHcSystemList());
        ConnectionManager.getInstance().removeHcSystem(selectedSystem.getSerializedName());
        // Names are read after removal. If the deleted system was autoconnect, the first remaining
        // name takes over unless it still matches the deleted one, in which case the second does.
        // Example: after deleting autoconnect B from A, B and C, the list is A and C, and A
        // becomes autoconnect.
        ArrayList<String> namesList = ConnectionManager.getInstance().getSavedServers();
        if (selectedSystem.isInAutoconnect()) {
            BaseApplication.logCustom("HcSystem delete autoconnect", selectedSystem.toString());

            // Hand autoconnect over to another remembered system
            if (!namesList.isEmpty()) {
                if (namesList.get(0).equalsIgnoreCase(selectedSystem.getSerializedName())) {
                    ConnectionManager.getInstance().setAutoConnectHc(namesList.get(1));
                } else {
                    ConnectionManager.getInstance().setAutoConnectHc(namesList.get(0));
                }
            }
        }
        // With no saved systems left, the active system is set to an empty name.
        if (namesList.isEmpty()) {
            backendSettings.setActiveHcSystem("");

        }
        pageState = 8;
        refreshPage();
    }

    /**
     * Disconnects through the activity, refreshes the list and resets the Prefs cache so settings
     * of the removed central are dropped.
     */
    public void onNewSystemConnected() {
        ((BaseActivity) getActivity()).disconnectHc();
        serverAdapter.notifyDataSetChanged();
        Prefs.resetCache();
    }

    @Override
    public void onResume() {
        // Remote systems are requested only when a cloud login exists, and before the parent's
        // resume logic runs.
        if (communicationClient.getCloudNode().hasRalmefenIdLogin()) {
            fetchRemoteServers();
        }
        super.onResume();
    }

    /**
     * Loads the user's cloud systems asynchronously. The callback converts them to HcSystem,
     * merges them into servers, and refreshes the adapter only if it already exists.
     */
    private void fetchRemoteServers() {
        Logger.logHcFinder("Finder cloud node: " + communicationClient.getCloudNode().toString());
        new RemoteHcLoader().loadRemoteHcs(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                onRemoteHcs((List) response);
            }

            @Override
            public void onFailure(Object apiException) {
                onRemoteError((ApiException) apiException);
            }


            public void onRemoteHcs(List<RemoteHc> response) {
                List<HcSystem> remoteSystems = RemoteHcParser.toHcSystems(response);

                Logger.logHcFinder("onSuccess RaApiGetUserDevicesAction: " + response.size());
                for (HcSystem remoteSystem : remoteSystems) {
                    Logger.logHcFinder("USER HC SYSTEM: " + remoteSystem.toString());
                }
                Logger.logHcFinder("servers size: " + servers.size());
                ServerChooserFragment.mergeServers(servers, remoteSystems);
                Logger.logHcFinder("servers size after adding: " + servers.size());
                if (serverAdapter != null) {
                    serverAdapter.notifyDataSetChanged();
                }
            }

            public void onRemoteError(ApiException apiException) {
                // An AuthorizationError disconnects and shows a login message. Auth, empty and
                // rate-limit errors show a connection toast. Any other exception is only returned
                // from without action.
                if (apiException instanceof AuthorizationError) {
                    getDebugActivity().disconnectHc();
                    Logger.logHcFinder("remoteAccess authorization problem");
                    getDebugActivity().navigationState.showResources(R.string.authorization, R.string.wrong_login_or_password_for_remote_access);

                } else if (apiException instanceof AuthException ||
                        apiException instanceof EmptyApiException ||
                        apiException instanceof RateLimitException) {
                    Logger.logHcFinder("remoteAccess connection problem"
                    );
                    BaseApplication.getInstance().showToast(R.string.configuration_view_remote_server_connection_error).show();
                }
            }


        });
    }

    @Override
    public String getScreenName() {
        return "ManageServersFragment";
    }
}
