// Stand-in for play-services-wearable's MessageApi (see Wearable): one-way messages to a node.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public interface MessageApi {

    /**
     * Hands the message to the node; the node's WearableListenerServices whose filter matches the
     * path get it in onMessageReceived. The result fails with status 4000 when nodeId names no
     * connected node.
     */
    PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data);

    interface SendMessageResult extends Result {
    }
}
