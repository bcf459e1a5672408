// Stand-in for the Play services app's Wearable data layer (see Wearable). The phone side and the
// watch side of this app run in ONE process, so each side's only connected node is "the other
// side", and both sides share this process-wide hub. A message or data item goes to every
// WearableListenerService of this package whose manifest intent-filter matches the event's action
// and wear://<node>/<path> address, as the real data layer routes them: a running service gets it
// on its worker thread; a service not running yet is bound (started by Android) and gets it once
// created.
package com.google.android.gms.wearable;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.gms.LocalApi;

final class WearableHub {

    static final String ACTION_MESSAGE_RECEIVED = "com.google.android.gms.wearable.MESSAGE_RECEIVED";
    static final String ACTION_DATA_CHANGED = "com.google.android.gms.wearable.DATA_CHANGED";

    /** WearableStatusCodes.TARGET_NODE_NOT_CONNECTED and ASSET_UNAVAILABLE. */
    private static final int TARGET_NODE_NOT_CONNECTED = 4000;
    private static final int ASSET_UNAVAILABLE = 4005;

    private static final String TAG = "WearableHub";

    /** The other side as seen from either side; its id is also the sender id of what arrives. */
    static final Node PEER = new Node() {
        @Override
        public String getId() {
            return "peer-node";
        }

        @Override
        public String toString() {
            return "Node{peer-node}";
        }
    };

    private static final Object lock = new Object();
    private static final AtomicInteger requestIds = new AtomicInteger();
    /** Running listener services by class name. */
    private static final Map<String, WearableListenerService> running = new HashMap<>();
    /** Events waiting for a listener service that is being created. */
    private static final Map<String, List<Object>> waiting = new HashMap<>();
    /** Listener services bound by the hub; they stay bound for the life of the process. */
    private static final Set<String> bound = new HashSet<>();

    private WearableHub() {
    }

    /** The pair's link: -Dralmefen.wear.disconnected=true takes the other side out of reach. */
    private static boolean peerConnected() {
        return !Boolean.getBoolean("ralmefen.wear.disconnected");
    }

    /** Called by a listener service once it is created: it gets what waited for it. */
    static void attach(WearableListenerService service) {
        List<Object> events;
        synchronized (lock) {
            running.put(service.getClass().getName(), service);
            events = waiting.remove(service.getClass().getName());
        }
        if (events != null) {
            for (Object event : events) {
                service.post(event);
            }
        }
    }

    static void detach(WearableListenerService service) {
        synchronized (lock) {
            if (running.get(service.getClass().getName()) == service) {
                running.remove(service.getClass().getName());
            }
        }
    }

    /** Delivers the event to each listener service whose filter matches action and uri. */
    private static void deliver(Context context, String action, Uri uri, Object event) {
        Intent probe = new Intent(action, uri).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(probe, 0);
        if (services == null || services.isEmpty()) {
            Log.d(TAG, "no listener service for " + action + " " + uri);
            return;
        }
        for (ResolveInfo info : services) {
            String name = info.serviceInfo.name;
            WearableListenerService service;
            boolean bind = false;
            synchronized (lock) {
                service = running.get(name);
                if (service == null) {
                    List<Object> queue = waiting.get(name);
                    if (queue == null) {
                        queue = new ArrayList<>();
                        waiting.put(name, queue);
                    }
                    queue.add(event);
                    bind = bound.add(name);
                }
            }
            if (service != null) {
                service.post(event);
            } else if (bind) {
                Intent intent = new Intent(action).setClassName(info.serviceInfo.packageName, name);
                if (!context.bindService(intent, KEEP_BOUND, Context.BIND_AUTO_CREATE)) {
                    Log.w(TAG, "cannot bind " + name);
                    synchronized (lock) {
                        bound.remove(name);
                    }
                }
            }
        }
    }

    private static final ServiceConnection KEEP_BOUND = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service attaches itself when created; the binding only keeps it alive.
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * One Wearable API call: GoogleApiClient queues it until the client is connected, then runs it
     * with the connected LocalApi client; its PendingResult is the served BasePendingResult.
     */
    private abstract static class Call<R extends Result> extends BaseImplementation.ApiMethodImpl<R, LocalApi.Client> {

        Call(GoogleApiClient client) {
            super(Wearable.API, client);
        }

        abstract R run(Context context);

        @Override
        protected void doExecute(LocalApi.Client client) {
            setResult(run(client.getContext()));
        }
    }

    static final class Nodes implements NodeApi {
        @Override
        public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
            return client.enqueue(new Call<GetConnectedNodesResult>(client) {
                @Override
                GetConnectedNodesResult run(Context context) {
                    return nodesResult(Status.RESULT_SUCCESS, peerConnected() ? Collections.singletonList(PEER) : Collections.<Node>emptyList());
                }

                @Override
                protected GetConnectedNodesResult createFailedResult(Status status) {
                    return nodesResult(status, Collections.<Node>emptyList());
                }
            });
        }

        private static GetConnectedNodesResult nodesResult(final Status status, final List<Node> nodes) {
            return new GetConnectedNodesResult() {
                @Override
                public List<Node> getNodes() {
                    return nodes;
                }

                @Override
                public Status getStatus() {
                    return status;
                }
            };
        }
    }

    static final class Messages implements MessageApi {
        @Override
        public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, final String nodeId, final String path, final byte[] data) {
            return client.enqueue(new Call<SendMessageResult>(client) {
                @Override
                SendMessageResult run(Context context) {
                    if (!PEER.getId().equals(nodeId) || !peerConnected()) {
                        return sendResult(new Status(TARGET_NODE_NOT_CONNECTED, "TARGET_NODE_NOT_CONNECTED"));
                    }
                    int requestId = requestIds.incrementAndGet();
                    MessageEvent event = new MessageEvent(requestId, PEER.getId(), path, data == null ? new byte[0] : data.clone());
                    deliver(context, ACTION_MESSAGE_RECEIVED, Uri.parse("wear://" + PEER.getId() + path), event);
                    return sendResult(Status.RESULT_SUCCESS);
                }

                @Override
                protected SendMessageResult createFailedResult(Status status) {
                    return sendResult(status);
                }
            });
        }

        private static SendMessageResult sendResult(final Status status) {
            return new SendMessageResult() {
                @Override
                public Status getStatus() {
                    return status;
                }
            };
        }
    }

    static final class Data implements DataApi {
        @Override
        public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, final PutDataRequest request) {
            return client.enqueue(new Call<DataItemResult>(client) {
                @Override
                DataItemResult run(Context context) {
                    Uri uri = Uri.parse("wear://" + PEER.getId() + request.path());
                    DataItem item = new DataItem(uri, new DataMap(request.dataMap()));
                    DataEvent event = new DataEvent(DataEvent.TYPE_CHANGED, item);
                    deliver(context, ACTION_DATA_CHANGED, uri, new DataEventBuffer(Collections.singletonList(event)));
                    return itemResult(Status.RESULT_SUCCESS, item);
                }

                @Override
                protected DataItemResult createFailedResult(Status status) {
                    return itemResult(status, null);
                }
            });
        }

        private static DataItemResult itemResult(final Status status, final DataItem item) {
            return new DataItemResult() {
                @Override
                public DataItem getDataItem() {
                    return item;
                }

                @Override
                public Status getStatus() {
                    return status;
                }
            };
        }

        @Override
        public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, final Asset asset) {
            return client.enqueue(new Call<GetFdForAssetResult>(client) {
                @Override
                GetFdForAssetResult run(Context context) {
                    if (asset == null || asset.content().length == 0) {
                        return assetResult(new Status(ASSET_UNAVAILABLE, "ASSET_UNAVAILABLE"), null);
                    }
                    return assetResult(Status.RESULT_SUCCESS, asset.content());
                }

                @Override
                protected GetFdForAssetResult createFailedResult(Status status) {
                    return assetResult(status, null);
                }
            });
        }

        private static GetFdForAssetResult assetResult(final Status status, final byte[] content) {
            return new GetFdForAssetResult() {
                @Override
                public InputStream getInputStream() {
                    return content == null ? null : new ByteArrayInputStream(content);
                }

                @Override
                public Status getStatus() {
                    return status;
                }
            };
        }
    }
}
