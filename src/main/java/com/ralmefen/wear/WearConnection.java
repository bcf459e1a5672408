package com.ralmefen.wear;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.ralmefen.R;
import com.ralmefen.commons.json.GsonProvider;

import java.util.List;

/**
 * Watch side of the link to the phone: the Wearable data layer through one GoogleApiClient shared
 * by all screens. connect() reports a connection once the client is connected and a phone node is
 * reachable; sendMessage() sends a WearMessage as JSON to every connected node. Callbacks run on
 * the main thread. The phone answers with a message of its own, which
 * WearMessageListenerService receives.
 */
public class WearConnection {

    private static GoogleApiClient sharedClient;

    private final GoogleApiClient client;

    private WearConnection(GoogleApiClient client) {
        this.client = client;
    }

    private static synchronized GoogleApiClient getClient(Context context) {
        if (sharedClient == null) {
            sharedClient = new GoogleApiClient.Builder(context.getApplicationContext())
                    .addApi(Wearable.API)
                    .build();
        }
        return sharedClient;
    }

    public static void connect(Context context, final ConnectionCallback callback) {
        GoogleApiClient client = getClient(context);
        WearConnection connection = new WearConnection(client);
        if (client.isConnected()) {
            connection.checkNodes(callback);
            return;
        }
        Attempt attempt = new Attempt(connection, callback);
        client.registerConnectionCallbacks(attempt);
        client.registerConnectionFailedListener(attempt);
        // Does nothing while an earlier connect is still in progress; the attempt is told then.
        client.connect();
    }

    /**
     * Without a connected phone node there is nobody to talk to: reported as no_nodes.
     */
    private void checkNodes(final ConnectionCallback callback) {
        Wearable.NodeApi.getConnectedNodes(client).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult result) {
                if (result.getStatus().isSuccess() && !result.getNodes().isEmpty()) {
                    callback.onConnected(WearConnection.this);
                } else {
                    WearApp.getInstance().log("no phone node connected");
                    callback.onConnectionError(R.string.no_nodes);
                }
            }
        });
    }

    /**
     * The failure callback runs once, when no connected node took the message.
     */
    public void sendMessage(final String path, WearMessage message, final FailureCallback failureCallback) {
        final byte[] payload = GsonProvider.getGson().toJson(message).getBytes();
        Wearable.NodeApi.getConnectedNodes(client).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult result) {
                List<Node> nodes = result.getNodes();
                if (!result.getStatus().isSuccess() || nodes.isEmpty()) {
                    WearApp.getInstance().log("no node for " + path);
                    failureCallback.onFailure();
                    return;
                }
                final int[] pending = {nodes.size()};
                final boolean[] delivered = {false};
                for (Node node : nodes) {
                    Wearable.MessageApi.sendMessage(client, node.getId(), path, payload)
                            .setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
                                @Override
                                public void onResult(MessageApi.SendMessageResult sendResult) {
                                    delivered[0] |= sendResult.getStatus().isSuccess();
                                    pending[0]--;
                                    if (pending[0] == 0 && !delivered[0]) {
                                        WearApp.getInstance().log("sending " + path + " failed");
                                        failureCallback.onFailure();
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * One connect call waiting for the shared client; it stops listening once it has its answer.
     */
    private static final class Attempt implements GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener {
        private final WearConnection connection;
        private final ConnectionCallback callback;

        Attempt(WearConnection connection, ConnectionCallback callback) {
            this.connection = connection;
            this.callback = callback;
        }

        private void finish() {
            connection.client.unregisterConnectionCallbacks(this);
            connection.client.unregisterConnectionFailedListener(this);
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            finish();
            connection.checkNodes(callback);
        }

        /**
         * GoogleApiClient reconnects by itself; the attempt waits for that.
         */
        @Override
        public void onConnectionSuspended(int cause) {
            WearApp.getInstance().log("connection suspended: " + cause);
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            finish();
            WearApp.getInstance().log("connection failed: " + result);
            callback.onConnectionError(R.string.no_nodes);
        }
    }
}
