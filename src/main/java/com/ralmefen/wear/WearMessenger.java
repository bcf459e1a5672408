/*
 * Sends data from the phone to connected wearable nodes through the Wearable API, using one shared
 * instance. getInstance builds the client and starts connecting; until onConnected sets connected,
 * sendOrQueue stores each path and JSON payload in pendingMessages, and onConnected then flushes
 * them in order. The send methods serialize a model with Gson, usually wrap it in a WearMessage,
 * and go through sendMessage or sendOrQueue, while sendImage writes a data item straight to the
 * client.
 */
package com.ralmefen.wear;

import android.content.Context;
import android.os.Bundle;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.model.heating_zone.PickerListHelper;
import com.ralmefen.commons.json.GsonProvider;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Perform communication between phone and wear
 */
public class WearMessenger implements GoogleApiClient.ConnectionCallbacks {

    private GoogleApiClient apiClient;
    private Gson gson;
    private boolean connected = false;
    private static WearMessenger instance;

    private ArrayList<PendingMessage> pendingMessages;

    public WearMessenger() {
        gson = GsonProvider.getGson();
        pendingMessages = new ArrayList<PendingMessage>();
    }

    /**
     * Only the first call's context is used to build the client; later calls return the same
     * instance and ignore their argument.
     */
    public static WearMessenger getInstance(Context context) {
        if (instance == null) {
            instance = new WearMessenger();
            instance.connect(context);
        }
        return instance;
    }

    private void connect(Context context) {
        apiClient = new GoogleApiClient.Builder(context).addApi(Wearable.API).addConnectionCallbacks(this).build();
        if (!apiClient.isConnected() && !apiClient.isConnecting()) {
            apiClient.connect();
        }
    }

    public void sendScenes(ScenesList scenes) {
        String payload = gson.toJson(scenes, ScenesList.class);
        sendMessage("/SCENES", new WearMessage(true, payload, ""));
    }

    public void sendMessage(String path, WearMessage message) {
        // A message is marked failed when no current system is set; otherwise its success flag
        // stays as the caller built it.
        boolean success = ConnectionManager.getCurrentSystem() != null;
        if (!success) {
            message.setSuccess(false);
        }
        sendOrQueue(path, gson.toJson(message));
    }

    private void sendOrQueue(String path, String newPayload) {
        if (connected) {
            sendToNodes(path, newPayload);
        } else {
            pendingMessages.add(new PendingMessage(path, newPayload));
            BaseApplication.logCustom("MSG MOBILE", "NOT INITIALIZED NOT SENDING MESSAGE!");
        }
    }

    /**
     * Runs on a new thread because await() blocks until the node list and each send complete.
     * Every connected node gets the same bytes, encoded with the platform default charset, which
     * is UTF-8 on Android; with no nodes connected the message is not delivered and is not queued
     * again.
     */
    private void sendToNodes(final String path, final String newPayload) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(apiClient).await();
                for (Node node : nodes.getNodes()) {
                    MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(apiClient, node.getId(),
                            path, newPayload.getBytes()).await();
                }
            }
        }).start();
    }

    public void sendHeatingZones(WearHeatingZones heatingZones, boolean isFarenheit) {
        String payload = gson.toJson(heatingZones, new TypeToken<WearHeatingZones>() {
        }.getType());
        // The unit picks both limits together; for example isFarenheit true gives
        // MIN_TEMPERATURE_F and MAX_TEMPERATURE_F.
        int minTemperature = isFarenheit ? PickerListHelper.MIN_TEMPERATURE_F : PickerListHelper.MIN_TEMPERATURE_C;
        int maxTemperature = isFarenheit ? PickerListHelper.MAX_TEMPERATURE_F : PickerListHelper.MAX_TEMPERATURE_C;
        sendMessage("/HEATING_ZONES",
                new WearHeatingZoneMessage(true, payload, isFarenheit, minTemperature, maxTemperature, ""));

    }


    @Override
    public void onConnected(Bundle bundle) {
        // Must be set before flushing: otherwise sendOrQueue would add each message back to the
        // list being iterated, and the loop would throw ConcurrentModificationException.
        connected = true;
        flushPending();
    }

    private void flushPending() {
        for (PendingMessage pendingMessage : pendingMessages) {
            sendOrQueue(pendingMessage.path, pendingMessage.payload);
        }
        pendingMessages.clear();
    }

    /**
     * Leaves connected true, so later messages still go to sendToNodes rather than to the queue.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    public void sendImage(Asset asset, String sceneData) {
        // Not queued or checked against connected; it goes to the data layer under /IMAGE_PATH
        // with keys IMAGE_KEY and GetSceneData, and the result is ignored.
        PutDataMapRequest dataMapRequest = PutDataMapRequest.create("/IMAGE_PATH");
        dataMapRequest.getDataMap().putAsset("IMAGE_KEY", asset);
        dataMapRequest.getDataMap().putString("GetSceneData", sceneData);
        PutDataRequest putDataRequest = dataMapRequest.asPutDataRequest();
        Wearable.DataApi.putDataItem(apiClient, putDataRequest).setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
            @Override
            public void onResult(DataApi.DataItemResult dataItemResult) {

            }
        });
    }

    public void sendRodoAcceptance(boolean isAccepted) {
        // Bypasses sendMessage, so the success flag stays true whether or not a current system is
        // set; the GapAcceptance JSON is nested as a string inside the WearMessage JSON.
        String payload = gson.toJson(new GapAcceptance(isAccepted));
        WearMessage wearMessage = new WearMessage(true, payload, "");
        sendOrQueue("/RODO_GAP_ACCEPTANCE", gson.toJson(wearMessage));
    }

    /**
     * Holds a path with an already serialized payload, so a flushed message carries the success
     * flag it had when it was queued.
     */
    private class PendingMessage {
        String path;
        String payload;

        public PendingMessage(String path, String payload) {
            this.path = path;
            this.payload = payload;
        }
    }
}
