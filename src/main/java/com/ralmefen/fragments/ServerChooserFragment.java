/*
 * Finds controllers on the local network by UDP broadcast and lists them, with per-row connect,
 * choose, edit and autoconnect controls. A background ServerSearchTask calls receiveServerReplies
 * in a loop. Each call broadcasts a probe, collects ACK replies until the socket times out, and
 * passes every parsed HcSystem to postServer. postServer moves to the main thread and merges the
 * system into the servers list with addOrUpdateServer, then refreshes the adapter and the
 * empty-state banner. The search starts with the view, is stopped in onPause and restarted in
 * onResume, and reacts to disconnect and error events; StartFragment and ManageServersFragment
 * subclasses change what row clicks do.
 */
package com.ralmefen.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.d.a.Events;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.model.hc_system.HcSystemFactoryHolder;
import com.ralmefen.commons.CommonUtils;
import com.ralmefen.logging.Logger;
import com.ralmefen.alarm.dialogs.ActivityUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class ServerChooserFragment extends BaseFragment {

    protected static int timeout = 750;// socket receive timeout and retry delay in ms

    protected ViewGroup rootView;//root view group of fragment
    ServerListAdapter adapter;

    ViewGroup noServersLayout;//layout informing that we didn't find any server
    private ListView serverListView;

    private ProgressDialog progressDialog;

    String searchingText = "";

    private ServerSearchTask searchTask;

    /**
     * Only changed on the main thread, because the worker hands results over through
     * rootView.post. setupViews may rebind it to the activity's recentHomeItems list.
     */
    List<HcSystem> servers = new ArrayList<HcSystem>();

    /**
     * For each entry of remote, finds entries in servers1 with the same serial and sets the flag
     * when the two flags differ. The flag is only ever set to true, so the result is the OR of
     * both: remote false with servers1 true becomes true, and true with false stays true. servers1
     * is not modified, and a null list makes the call a no-op.
     */
    protected static void mergeRemoteFlags(List<HcSystem> remote, List<HcSystem> servers1) {
        if (remote == null || servers1 == null)
            return;
        for (int i = 0; i < remote.size(); i++) {
            HcSystem configured = remote.get(i);
            for (int j = 0; j < servers1.size(); j++) {
                HcSystem configured1 = servers1.get(j);
                if (configured.getHcSerial().equals(configured1.getHcSerial()) &&
                        configured1.isInRemote() != configured.isInRemote()) {
                    configured.setInRemote(true);
                }
            }
        }
    }

    /**
     * Folds each entry of list1 into list2 through addOrUpdateServer. Unmatched entries are
     * appended to list2 and matched ones take list1's IP; list1 itself is not modified.
     */
    public static void mergeServers(List<HcSystem> list2, List<HcSystem> list1) {
        for (HcSystem server : list1) {
            ServerChooserFragment.addOrUpdateServer(list2, server);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view keeps the list and avoids starting a second search when the
        // fragment's view is re-created.
        if (rootView != null) {
            return rootView;
        }
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_choose_server, container, false);

        // The search starts before the views exist, but results reach the UI only through
        // rootView.post. Those posts run on the main thread after this method returns, when
        // setupViews has already built the adapter.
        startSearch();
        setupViews();
        return rootView;
    }

    @Override
    protected int getTitleResId() {
        return R.string.settings_available_centers;
    }

    @Override
    protected boolean isReady() {
        return true;
    }

    @Override
    public String getScreenName() {
        return "Select HC";
    }

    /**
     * Stops any earlier task first, so the fragment holds a single task reference; the new task
     * shows no progress dialog. The old thread sees its stop flag only after its current round
     * ends.
     */
    public void startSearch() {
        stopSearch();
        searchTask = new ServerSearchTask(false);
        new Thread(searchTask).start();
    }

    protected void setupViews() {
        searchingText = getString(R.string.searching);
        noServersLayout = (ViewGroup) rootView.findViewById(R.id.noServersFoundLayout);
        serverListView = (ListView) rootView.findViewById(R.id.chooseServerListView);

        View addMyHcBtn = rootView.findViewById(R.id.startAddServerButton);
        addMyHcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only StartFragment reacts to this button; in other subclasses the click does
                // nothing.
                if (ServerChooserFragment.this instanceof StartFragment) {
                    ((StartFragment) ServerChooserFragment.this).showConnectDetails();
                    AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.HC, AnalyticsManager.EventAction.CLICK_MANUALLY, "");
                }
            }
        });
        //adapter
        if (adapter == null) {
            adapter = new ServerListAdapter(getActivity(), servers, false);
            serverListView.setAdapter(adapter);
        }

        // When the activity is ready, the existing list is refreshed and the banner hidden.
        // Otherwise servers is rebound to the activity's recentHomeItems list, so later
        // discoveries are added into that list, which a new adapter displays.
        if (getDebugActivity().ready) {
            adapter.notifyDataSetChanged();
            noServersLayout.setVisibility(View.GONE);
        } else {
            servers = getDebugActivity().recentHomeItems;
            adapter = new ServerListAdapter(getActivity(), servers, false);
            serverListView.setAdapter(adapter);
            updateEmptyState();
        }
    }

    /**
     * Clearing the reference means onResume will not restart after an error event. onPause, by
     * contrast, keeps the stopped task so it can be restarted.
     */
    public void stopSearch() {
        if (searchTask != null) {
            searchTask.stop();
            searchTask = null;
        }
    }

    /**
     * Does nothing until setupViews has created an adapter. The banner shows only when the list is
     * empty and no progress dialog is up: zero servers with progressDialog null shows it.
     */
    public void updateEmptyState() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            //layout of informative banner is visible if there are no servers and progress bar is hidden
            if (adapter.getCount() == 0 && (progressDialog == null || !progressDialog.isShowing())) {
                noServersLayout.setVisibility(View.VISIBLE);
            } else {
                noServersLayout.setVisibility(View.GONE);
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Events.DisconnectEvent event) {
        // A disconnect throws away the current task and begins discovery again.
        startSearch();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Events.ErrorEvent event) {
        // An error stops discovery and drops the task, so it stays off until startSearch is
        // called.
        stopSearch();
    }

    // Wi-Fi changes (WifiChangeReceiver) reach the two handlers above while the screen shows.
    @Override
    public void onResume() {
        super.onResume();
        BaseApplication.getEventBus().register(this);
        // Restarts only a task that onPause stopped. A null task, cleared by stopSearch, is left
        // alone.
        if (searchTask != null && searchTask.stopped) {
            startSearch();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BaseApplication.getEventBus().unregister(this);
        // Keeps the reference so onResume can tell the search was paused and restart it.
        if (searchTask != null) {
            searchTask.stop();
        }
    }

    //runnable managing search process
    public class ServerSearchTask implements Runnable {//process of listening information from ralmefen center

        /**
         * volatile because stop runs on the main thread while run reads the flag on the worker
         * thread.
         */
        private volatile boolean stopped = false;

        public ServerSearchTask(boolean showDialog) {
            if (showDialog) {
                // Indeterminate, non-cancelable dialog, dismissed by the first UI update after a
                // search round.
                progressDialog = ProgressDialog.show(getActivity(), "", searchingText, true, false);
            }
        }

        public void stop() {
            stopped = true;
        }

        @Override
        public void run() {
            while (!stopped) {//constantly check for server responses based on timeout value
                try {
                    // One round: a fresh socket and one broadcast, then replies until 750 ms pass
                    // with none, which raises SocketTimeoutException. Other I/O errors wait one
                    // timeout before the next round, so a failing network is not retried in a
                    // tight loop.
                    receiveServerReplies();
                } catch (SocketTimeoutException e) {
                    // end of one search round
                } catch (IOException e) {
                    try {
                        Thread.sleep(timeout);
                    } catch (InterruptedException ex) {
                        // ignored
                    }
                }
                // After every round, successful or not, the main thread refreshes the banner and
                // dismisses any progress dialog. Exceptions there are swallowed so the worker
                // keeps looping.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            updateEmptyState();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                UiUtils.dismissDialog(progressDialog);
                            }
                        } catch (Exception e) {
                            // ignored
                        }
                    }
                });
            }
        }
    }

    private void receiveServerReplies() throws IOException {
        // A new socket is opened each round and closed in finally, even when receive times out.
        DatagramSocket socket = createBroadcastSocket();
        try {
            // Probe sent to the broadcast address; replies arrive on this same socket.
            DatagramPacket pkt = buildBroadcastPacket("RALMEFEN");
            socket.send(pkt);
            DatagramPacket answer = createReceivePacket();
            while (!socket.isClosed()) {//proces received responses from servers within a timeout range
                // receive shrinks the packet length to the last datagram's size. Resetting it to
                // the full 256-byte buffer before each call keeps a longer later reply from being
                // cut short.
                answer.setLength(answer.getData().length);
                socket.receive(answer);
                if (answer.getData().length == 0)
                    break;
                // Decodes only the bytes actually received.
                String response = new String(answer.getData(), answer.getOffset(), answer.getLength(), "UTF-8");
                if (response.startsWith("ACK")) {
                    // Splits on runs of whitespace. For example, "ACK HC1234 x" gives three tokens
                    // with HC1234 as the serial, while "ACK HC1234" gives two and is dropped.
                    String[] splits = response.split("\\s+");
                    if (isAckResponse(splits)) {
                        HcSystem server = HcSystemFactoryHolder.getInstance().createFromIpAndSerial(answer.getAddress().toString().replace("/", ""), splits[1]);
                        postServer(server);
                    }
                }

            }
        } finally {
            socket.close();
        }
    }

    /**
     * Broadcast must be enabled to send to a broadcast address, and the receive timeout is what
     * ends each round.
     */
    private DatagramSocket createBroadcastSocket() throws SocketException {
        DatagramSocket socket = new DatagramSocket();
        socket.setBroadcast(true);
        socket.setSoTimeout(timeout);
        return socket;
    }

    private DatagramPacket buildBroadcastPacket(String message) throws UnsupportedEncodingException {
        byte[] sendData = message.getBytes("US-ASCII");
        InetAddress address = null;
        try {
            // The target can be overridden with the ralmefen.discovery.address system property;
            // the default is the limited broadcast address.
            address = InetAddress.getByName(System.getProperty("ralmefen.discovery.address", "255.255.255.255"));
        } catch (UnknownHostException e) {
            // A failed lookup is only logged, and the packet is built with whatever address was
            // resolved.
            BaseApplication.logException(e);
        }

        // Probes go to UDP port 44444.
        return new DatagramPacket(sendData, message.length(), address, 44444);
    }

    private DatagramPacket createReceivePacket() {
        // Replies longer than 256 bytes are truncated to the buffer size by
        // DatagramSocket.receive.
        byte[] buffer = new byte[256];
        return new DatagramPacket(buffer, buffer.length);
    }

    private boolean isAckResponse(String[] splits) {
        // Accepts exactly three tokens whose second starts with HC in any case, such as hc12 or
        // HC12. A reply of two or four tokens is rejected.
        return splits.length == 3 && splits[1].regionMatches(true, 0, "HC", 0, 2);
    }

    private void postServer(final HcSystem serverFromResponse) {
        // Runs on the main thread because servers, the adapter and the saved list are UI state.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // Redraws only when the list gained an entry or an IP changed.
                if (addOrUpdateServer(servers, serverFromResponse)) {
                    updateEmptyState();
                }
                // ManageServersFragment also keeps the IPs in its saved list in step with what
                // discovery sees.
                if (ServerChooserFragment.this instanceof ManageServersFragment) {
                    updateServer(((ManageServersFragment) ServerChooserFragment.this).savedServers, serverFromResponse);
                }
            }
        });
    }

    public static boolean addOrUpdateServer(List<HcSystem> servers, HcSystem serverFromResponse) {
        boolean changesDone = false;
        boolean foundIdentical = false;
        for (HcSystem potentiallyStoredServer : servers) {
            if (serverFromResponse.equals(potentiallyStoredServer)) {
                if (hasDifferentIp(serverFromResponse, potentiallyStoredServer)) {
                    potentiallyStoredServer.setHcIp(serverFromResponse.getHcIp());
                    changesDone = true;
                }
                // a matching server is never added a second time
                foundIdentical = true;
            }
        }
        if (!foundIdentical) {
            changesDone = true;
            servers.add(serverFromResponse);
        }
        return changesDone;
    }

    /**
     * Unlike addOrUpdateServer, never adds entries. It also keeps the stored address of systems
     * marked as redirecting ports. Each IP it does change shows a message and refreshes the saved
     * list.
     */
    protected void updateServer(List<HcSystem> savedServers, HcSystem hcSystem) {
        for (int i = 0; i < savedServers.size(); i++) {
            HcSystem savedServer = savedServers.get(i);
            if (hcSystem.equals(savedServer) && hasDifferentIp(hcSystem, savedServer)) {
                if (!savedServer.isUserRedirectingPorts()) {
                    savedServer.setHcIp(hcSystem.getHcIp());
                    notifyIpUpdated(hcSystem);
                }
            }
        }
    }

    /**
     * Compares IP strings exactly, so two spellings of one address count as different.
     */
    private static boolean hasDifferentIp(HcSystem serverFromResponse, HcSystem potentiallyStoredServer) {
        return !serverFromResponse.getHcIp().equals(potentiallyStoredServer.getHcIp());
    }

    private void notifyIpUpdated(HcSystem serverFromResponse) {
        String addressIpWasUpdated = getActivity().getString(R.string.address_ip_was_updated);
        // The message is the system's name or serial followed by the localized suffix text.
        BaseApplication.getInstance().showMessage(serverFromResponse.getNameOrSerial() + addressIpWasUpdated).show();
        ((ManageServersFragment) this).serverAdapter.notifyDataSetChanged();

    }

    /**
     * Works over the same list object it is given, so adding to that list and calling
     * notifyDataSetChanged shows new rows. savedServersMode switches rows between saved entries,
     * with Connect, edit and autoconnect controls, and discovered entries, with a Choose button.
     */
    public class ServerListAdapter extends ArrayAdapter<HcSystem> {

        List<HcSystem> servers = null;
        private final Context context;
        private String autoConnectServerName = "nope";
        private final boolean savedServersMode;

        public ServerListAdapter(Context act, List<HcSystem> servers, boolean savedServersMode) {
            super(act, R.layout.server_item, servers);
            this.servers = servers;
            this.context = act;
            this.savedServersMode = savedServersMode;
            autoConnectServerName = backendSettings.getAutoconnectServerName();
        }

        @Override
        public int getCount() {
            // Counts the shared list reference directly.
            return servers.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            // Reuses a recycled row when one is given, so every branch below sets both the visible
            // and the gone state of its views.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.server_item, parent, false);
            }

            final HcSystem system = servers.get(position);
            Logger.logApiConnection("ChooseServerFragment getView: " + system.getSerializedName());

            // Strips the slash left by InetAddress.toString; an empty result hides the address
            // field.
            String sysIp = system.getHcIp().replace("/", "");

            TextView textviewIP = (TextView) rowView.findViewById(R.id.server_address);
            if (sysIp != null && !sysIp.equals("")) {
                textviewIP.setVisibility(View.VISIBLE);
                textviewIP.setText(sysIp);
            } else {
                textviewIP.setVisibility(View.GONE);
            }

            TextView textviewName = (TextView) rowView.findViewById(R.id.server_name);
            textviewName.setText(system.getNameOrSerial());

            Button connectButton = (Button) rowView.findViewById(R.id.server_connect_button);

            // The connected system gets a red Disconnect button in place of Connect or Choose.
            if (isConnected(system)) {// disconnect button
                connectButton.setBackgroundResource(R.drawable.red_button);
                connectButton.setText(R.string.disconnect);
                connectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.HC, AnalyticsManager.EventAction.CLICK_DISCONECT, "");
                        // Only ManageServersFragment handles this click.
                        if (ServerChooserFragment.this instanceof ManageServersFragment) {
                            ((ManageServersFragment) ServerChooserFragment.this).onNewSystemConnected();
                        }
                    }
                });
            } else {
                if (savedServersMode) {
                    // connect button
                    connectButton.setBackgroundResource(R.drawable.button_blue);
                    connectButton.setText(R.string.connect);
                } else {
                    // choose button
                    connectButton.setBackgroundResource(R.drawable.button_blue);
                    connectButton.setText(R.string.choose);
                }

                connectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A blocked serial stops here with a not-supported notice and nothing else
                        // happens.
                        if (CommonUtils.isSerialBlocked(system.getHcSerial())) {
                            getDebugActivity().showHc3NotSupported();
                            return;
                        }

                        BaseApplication.logCustom("HcSystem onClick", "start");

                        if (ServerChooserFragment.this instanceof StartFragment) {
                            BaseApplication.logCustom("HcSystem onClick", "StartFragment");
                            // On the start screen, saved entries connect straight away, while
                            // discovered ones are handed to StartFragment.
                            if (savedServersMode) {
                                BaseApplication.logCustom("HcSystem onClick", "ServersAdapter.this.savedServersMode");
                                ((BaseActivity) getActivity()).autoConnect(ServerChooserFragment.this, system);
                                AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.HC, AnalyticsManager.EventAction.CLICK_CONECT, "");
                            } else {
                                BaseApplication.logCustom("HcSystem onClick", "else ServersAdapter.this.savedServersMode");
                                AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.HC, AnalyticsManager.EventAction.CLICK_CHOOSE, "");
                                HcSystem tempServer = servers.get(position);
                                ((StartFragment) ServerChooserFragment.this).postServer(tempServer);
                            }
                        } else {
                            BaseApplication.logCustom("HcSystem onClick", "another fragment");
                            // Other screens point the connection at the row's IP when the activity
                            // is ready, or mark the entry as in remote otherwise, then restart the
                            // activity.
                            if (getDebugActivity().ready) {
                                ConnectionManager.getInstance().setHcIp(servers.get(position).getHcIp());
                            } else {
                                BaseApplication.logCustom("HcSystem onClick", "else another fragment");
                                servers.get(position).setInRemote(true);
                            }
                            ActivityUtils.restartActivity(getActivity());
                        }
                    }
                });
            }
            //edit button
            Button editButton = (Button) rowView.findViewById(R.id.server_edit_button);
            // The edit control exists only in saved-servers mode.
            if (!savedServersMode) {
                editButton.setVisibility(View.GONE);
            } else {
                editButton.setVisibility(View.VISIBLE);
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.HC, AnalyticsManager.EventAction.CLICK_EDIT, "");
                        if (ServerChooserFragment.this instanceof ManageServersFragment) {
                            HcSystem tempServer = servers.get(position);
                            ((ManageServersFragment) ServerChooserFragment.this).isConnected(tempServer);
                        }
                    }
                });
            }

            ImageView iconImageView = (ImageView) rowView.findViewById(R.id.server_icon);
            // No IP but in current remote access gives the remote icon, an IP plus remote access
            // gives the combined icon, and anything outside remote access gives the LAN icon. For
            // example, an empty IP without remote access falls through to the LAN icon.
            if (isRemoteOnlyServer(sysIp, system)) {
                iconImageView.setImageResource(R.drawable.remote_icon);
            } else if (isLanServer(system, sysIp)) {
                iconImageView.setImageResource(R.drawable.remote_lan_icon);
            } else {
                iconImageView.setImageResource(R.drawable.lan_icon);
            }

            BaseApplication.logCustom("HcSystem update list", isRemoteOnlyServer(sysIp, system) + " | " + isLanServer(system, sysIp));

            //autoconnect checkbox
            final ImageView autoConnectIconImageView = (ImageView) rowView.findViewById(R.id.server_auto_connect);
            ViewGroup autoConnectContainer = (ViewGroup) rowView.findViewById(R.id.serverAutoConnectContainer);
            if (!savedServersMode) {
                autoConnectContainer.setVisibility(View.GONE);
            } else {
                BaseApplication.logPlaceholder("autoconnectServerName: " + autoConnectServerName);
                autoConnectContainer.setVisibility(View.VISIBLE);
                // The checkbox state comes from the system itself, not from autoConnectServerName.
                if (system.isInAutoconnect()) {
                    Logger.logApiConnection("ChooseServerFragment hcSystem.isInAutoconnect(): " + system.isInAutoconnect());
                    autoConnectIconImageView.setImageResource(R.drawable.checkbox1);
                } else {
                    autoConnectIconImageView.setImageResource(R.drawable.checkbox2);
                }

                autoConnectContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (CommonUtils.isSerialBlocked(system.getHcSerial())) {
                            getDebugActivity().showHc3NotSupported();
                            return;
                        }

                        // Checks this row at once and stores the system's serialized name as the
                        // autoconnect target. It then redraws all rows so the others re-read their
                        // own state.
                        autoConnectIconImageView.setImageResource(R.drawable.checkbox1);
                        BaseApplication.logCustom("HcSystem click autoconnect", system.toString());
                        ConnectionManager.getInstance().setAutoConnectHc(system.getSerializedName());

                        notifyDataSetChanged();
                    }
                });
            }

            return rowView;
        }

        private boolean isRemoteOnlyServer(String sysIp, HcSystem system) {
            // An empty IP with current remote access means the system is known only through remote
            // access.
            return (sysIp == null || sysIp.equals("")) && system.isInCurrentRemoteAccess();
        }

        private boolean isLanServer(HcSystem system, String sysIp) {
            // True for systems in current remote access that also have an IP.
            return !isRemoteOnlyServer(sysIp, system) && system.isInCurrentRemoteAccess();
        }

    }

    /**
     * A row counts as connected only when the activity reports a connection and the connection's
     * serial equals this system's serial.
     */
    private boolean isConnected(HcSystem system) {
        return getDebugActivity().connected
                && ConnectionManager.getInstance().getHcSerial().equals(system.getHcSerial());
    }

}
