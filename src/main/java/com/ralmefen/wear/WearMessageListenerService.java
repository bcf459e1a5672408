/*
 * Receives traffic from the paired device and turns it into local events. onMessageReceived routes
 * each message by path to a handler that decodes the payload bytes as JSON and posts the result on
 * the default EventBus for activities to pick up. The heating-zone handler also stores settings
 * first. Data item changes under /IMAGE_PATH carry a scene icon as an Asset, which is loaded
 * through the API client and saved by the image loader. Both the client and the loader are created
 * in onCreate, so the handlers depend on the service having started.
 */
package com.ralmefen.wear;

import android.graphics.Bitmap;

import com.ralmefen.wear.data.preferences.SettingsStore;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.wear.eventBus.HeatingZonesDownloaded;
import com.ralmefen.wear.eventBus.RodoAcceptanceChecked;
import com.ralmefen.wear.eventBus.ScenesDownloaded;
import com.ralmefen.wear.eventBus.responses.SceneClickResponse;
import com.ralmefen.wear.eventBus.responses.UpdateHeatingZoneResponse;
import com.ralmefen.wear.images.BitmapCache;
import com.ralmefen.wear.images.ImageLoader2;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import de.greenrobot.event.EventBus;

public class WearMessageListenerService extends WearableListenerService {

    //image loading
    private GoogleApiClient googleApiClient;
    /**
     * Created in onCreate with a BitmapCache bound to this service; used only in onDataChanged to
     * load and save scene icons.
     */
    private ImageLoader2 imageLoader;

    /**
     * Each value is persisted by its own SettingsStore call, using the application context rather
     * than the service.
     */
    private void saveSettings(boolean hasGapId, int scene, int heatingZone) {
        SettingsStore.saveHasGapId(getApplicationContext(), hasGapId);
        SettingsStore.saveScene(getApplicationContext(), scene);
        SettingsStore.saveHeatingZone(getApplicationContext(), heatingZone);
    }

    private void onScenesMessage(MessageEvent messageEvent) {
        WearApp.getInstance().log("Service onMessageReceived: SCENES FROM MOBILE!");

        byte[] payload = messageEvent.getData();
        // new String(bytes) uses the platform default charset, which on Android is UTF-8.
        String scenes = new String(payload);
        WearMessage sc = GsonProvider.getGson().fromJson(scenes, WearMessage.class);
        EventBus.getDefault().post(new ScenesDownloaded(sc));
    }

    private void onHeatingZonesMessage(MessageEvent messageEvent) {
        WearApp.getInstance().log("Service onMessageReceived: HEATING ZONES FROM MOBILE!");

        String scenes = new String(messageEvent.getData());
        // Decoded as GapAcceptance rather than a plain WearMessage. Because HeatingZonesDownloaded
        // takes a WearMessage, GapAcceptance must be assignable to it, so the posted event carries
        // the subclass instance with its extra fields.
        GapAcceptance msg = GsonProvider.getGson().fromJson(scenes, GapAcceptance.class);
        // Settings are saved before the event is posted, so a subscriber that reads them while
        // handling it sees the values from this message.
        saveSettings(msg.hasGapId(), msg.getScene(), msg.getHeatingZone());
        EventBus.getDefault().post(new HeatingZonesDownloaded(msg));
    }

    private void onSceneClickedMessage(MessageEvent messageEvent) {
        WearApp.getInstance().log("Service onMessageReceived: SCENE_CLICKED_RESPONSE!");
        byte[] payload = messageEvent.getData();
        String messageAsStr = new String(payload);
        WearMessage resp = GsonProvider.getGson().fromJson(messageAsStr, WearMessage.class);
        // Only the success flag and error message are forwarded; the body is not passed on.
        EventBus.getDefault().post(new SceneClickResponse(resp.isSuccess(), resp.getErrorMessage()));
    }


    private void onUpdateHeatingZoneMessage(MessageEvent messageEvent) {
        WearApp.getInstance().log("Service onMessageReceived: UPDATE_HEATING_ZONE_RESPONSE!");
        byte[] payload = messageEvent.getData();
        String messageAsStr = new String(payload);
        WearMessage resp = GsonProvider.getGson().fromJson(messageAsStr, WearMessage.class);
        // The body is parsed as the updated zone whether or not the response reports success.
        HeatingZoneViewModel zone = GsonProvider.getGson().fromJson(resp.getBody(), HeatingZoneViewModel.class);
        EventBus.getDefault().post(new UpdateHeatingZoneResponse(resp.isSuccess(), resp.getErrorMessage(), zone));
    }
    private void onRodoMessage(MessageEvent messageEvent) {
        WearApp.getInstance().log("Service onMessageReceived: RODO acceptance!");
        byte[] payload = messageEvent.getData();
        String messageAsStr = new String(payload);
        WearMessage resp = GsonProvider.getGson().fromJson(messageAsStr, WearMessage.class);
        // MainActivity's onEventMainThread consumes this event to decide whether to reveal its
        // buttons.
        EventBus.getDefault().post(new RodoAcceptanceChecked(resp));
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        WearApp.getInstance().log("onDataChanged(): " + dataEvents);
        for (DataEvent event : dataEvents) {
            // Type 1 is DataEvent.TYPE_CHANGED, so deleted items are ignored, as are changed items
            // under any path other than /IMAGE_PATH.
            if (event.getType() == 1) {
                if ("/IMAGE_PATH".equals(event.getDataItem().getUri().getPath())) {
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());


                    // The data map holds two entries: a JSON GetSceneData naming the scene the
                    // icon belongs to, and the image itself as an Asset under IMAGE_KEY.
                    String jsonSceneData = dataMapItem.getDataMap().getString("GetSceneData");
                    final GetSceneData sceneData = GsonProvider.getGson().fromJson(jsonSceneData, GetSceneData.class);

                    WearApp.getInstance().log("asset getscenedata: " + sceneData.getSceneIconName());
                    Asset asset = dataMapItem.getDataMap().getAsset("IMAGE_KEY");
                    android.graphics.Bitmap loadedBitmap = imageLoader.loadBitmapFromAsset(googleApiClient, asset);
                    // A null bitmap is only logged and the item is skipped, so nothing is saved
                    // for it.
                    if (loadedBitmap == null) {
                        WearApp.getInstance().log("BITMAP NULL FROM ASSET! : " + sceneData.getSceneIconName());
                    } else {
                        WearApp.getInstance().log("bitmap received: " + sceneData.getSceneIconName());
                        WearApp.getInstance().log("save bitamp bitmap: " + loadedBitmap.getByteCount());
                        imageLoader.saveBitmap(loadedBitmap, sceneData);
                        WearApp.getInstance().log("Service image downloaded sendign event");
                    }
                }
            }
        }
    }


    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        WearApp.getInstance().log("Service onMessageReceived: " + new String(messageEvent.getData()));
        // Paths without a case pass through the switch untouched, and the superclass handler is
        // still called afterwards for every message.
        switch (messageEvent.getPath()) {
            case "/SCENES":
                onScenesMessage(messageEvent);
                break;
            case "/HEATING_ZONES":
                onHeatingZonesMessage(messageEvent);
                break;
            case "/SCENE_CLICKED_RESPONSE":
                onSceneClickedMessage(messageEvent);
                break;
            case "/UPDATE_HEATING_ZONE_RESPONSE":
                onUpdateHeatingZoneMessage(messageEvent);
                break;
            case "/RODO_GAP_ACCEPTANCE":
                onRodoMessage(messageEvent);
                break;
        }
        super.onMessageReceived(messageEvent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        // connect() returns before the connection is established; this client is what
        // onDataChanged passes to the image loader for asset loading.
        googleApiClient.connect();
        imageLoader = new ImageLoader2(new BitmapCache(this));
    }

    @Override
    public void onDestroy() {
        // Disconnects the client created in onCreate before the service is torn down.
        googleApiClient.disconnect();
        super.onDestroy();
    }

}
