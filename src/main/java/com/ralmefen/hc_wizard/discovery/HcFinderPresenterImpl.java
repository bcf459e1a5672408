/*
 * Discovers HCs in two ways at once, through a local network finder and a remote loader, and keeps
 * the latest result of each. Whenever either side reports, both lists are merged into list items
 * and handed to the same listener, so the listener is called repeatedly and the list grows more
 * complete. It also wraps autoconnect to a chosen system behind a two-method callback.
 */
package com.ralmefen.hc_wizard.discovery;

import com.ralmefen.backend.api.ApiRequest;
import com.ralmefen.backend.api.RemoteHcLoader;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.results.RemoteHc;
import com.ralmefen.ralmefen_id.communication.CloudNode;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.finder.FoundHc;
import com.ralmefen.finder.HcFinder;
import com.ralmefen.finder.HcFinderFactory;
import com.ralmefen.finder.HcFinderListener;
import com.ralmefen.hc_wizard.HcAutoConnector;
import com.ralmefen.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class HcFinderPresenterImpl {

    private HcFinder finder = HcFinderFactory.create();
    /**
     * Latest remote and local results. Each list is replaced whole on its own update and is read
     * when the other side updates.
     */
    private List<RemoteHc> remoteHcs = new ArrayList<>();
    private List<FoundHc> localHcs = new ArrayList<>();
    private com.ralmefen.hc_wizard.HcFinder matcher = new com.ralmefen.hc_wizard.HcFinder();
    private HcAutoConnector wizard;
    private CloudNodeProvider cloudComm;

    public HcFinderPresenterImpl(HcAutoConnector wizard, CloudNodeProvider cloudComm) {
        this.wizard = wizard;
        this.cloudComm = cloudComm;
    }

    public HcFinder getFinder() {
        return finder;
    }

    public void startLocalFinder(final HcFinderContract.HcListListener listener) {
        finder.start2(new HcFinderListener() {

            @Override
            public void onStarted() {
                Logger.logHcFinder("Local HC finder started");
            }

            @Override
            public void onFound(List<FoundHc> foundHcs) {
                localHcs.clear();
                localHcs.addAll(foundHcs);

                // Merged with whatever remote list is held now, which stays empty until the remote
                // load succeeds.
                List<HcListItem> hcItems = matcher.mergeHcLists(localHcs, remoteHcs);
                listener.onListFound(hcItems);
            }

            @Override
            public void onStopped() {
                Logger.logHcFinder("Local HC finder stopped");
            }
        });

        // The cloud node is read only so that it can be logged.
        CloudNode node = cloudComm.getCloudNode();
        Logger.logHcFinder("Finder cloud node:");
        Logger.logHcFinder(node.toString());

        RemoteHcLoader loader = new RemoteHcLoader();
        // A new remote load is sent on every call, including each resume that restarts the finder.
        loader.loadRemoteHcs(new ResponseCallback() {

            @Override
            public void onFailure(Object error) {
                // Assumes the failure object is an ApiException and the success object is a list
                // of RemoteHc.
                handleRemoteError((ApiException) error);
            }

            @Override
            public void onSuccess(Object data) {
                handleRemoteLoaded((List<RemoteHc>) data);
            }

            // Remote errors are ignored, so the listener then only gets lists built from local
            // results.
            public void handleRemoteError(ApiException error) {
                // do nothing
            }

            public void handleRemoteLoaded(List<RemoteHc> list) {
                remoteHcs.clear();
                remoteHcs.addAll(list);

                List<HcListItem> hcItems = matcher.mergeHcLists(localHcs, remoteHcs);
                listener.onListFound(hcItems);
            }
        });
    }

    public void stopFinder() {
        finder.stop2();
    }

    public void connectToSystem(HcSystem system, final AutoconnectCallback callback) {
        // Failure and success are both cast before being mapped to onConnectFailed or onConnected;
        // the response data itself is not passed on.
        wizard.autoconnect(system, new ResponseCallback() {

            @Override
            public void onFailure(Object error) {
                handleError((ApiException) error);
            }

            @Override
            public void onSuccess(Object data) {
                handleSuccess((ApiRequest) data);
            }

            public void handleError(ApiException error) {
                callback.onConnectFailed();
            }

            public void handleSuccess(ApiRequest response) {
                callback.onConnected();
            }
        });
    }

    public interface AutoconnectCallback {
        void onConnected();
        void onConnectFailed();
    }
}
