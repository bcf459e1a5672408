package com.ralmefen.wear;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.gson.Gson;
import com.ralmefen.R;
import com.ralmefen.backend.api.HcCommunicationManager;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.cache.SceneCache;
import com.ralmefen.backend.customViews.dialogSelection.HeatingZoneItem;
import com.ralmefen.backend.customViews.dialogSelection.ModeItem;
import com.ralmefen.backend.customViews.dialogSelection.ValueItem;
import com.ralmefen.backend.helpers.BitmapUtils;
import com.ralmefen.backend.helpers.DateDisplay;
import com.ralmefen.backend.icons.download.SceneIcon;
import com.ralmefen.backend.model.SystemInfo;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.backend.model.heating_zone.PickerListHelper;
import com.ralmefen.backend.zoneupdate.HandTemperatureUpdate;
import com.ralmefen.backend.zoneupdate.VacationTemperatureUpdate;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.dispatch.actions.FetchZonesRequest;
import com.ralmefen.dispatch.actions.HeatingZoneAction;
import com.ralmefen.dispatch.actions.HeatingZoneRequest;
import com.ralmefen.dispatch.actions.RunSceneAction;
import com.ralmefen.dispatch.results.PlaceholderResult;
import com.ralmefen.wear.images.ScenesRequest;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Phone side of the watch link: answers the watch's requests (sent through WearConnection) with
 * WearMessenger's replies. Scenes come from the watch selection saved by
 * WearScenesSelectionFragment (SceneCache); scenes are run and heating zones read and changed on
 * the controller as the widgets do, through HcCommunicationManager, since no screen may be open.
 */
public class PhoneMessageListenerService extends WearableListenerService {

    private final Gson gson = GsonProvider.getGson();

    private WearMessenger messenger() {
        return WearMessenger.getInstance(getApplicationContext());
    }

    /**
     * Handled on the main thread, where the phone's screens use WearMessenger and where its
     * connection callback runs: its queue of messages sent before it is connected is not shared
     * safely with other threads.
     */
    @Override
    public void onMessageReceived(final MessageEvent messageEvent) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handle(messageEvent);
            }
        });
    }

    private void handle(MessageEvent messageEvent) {
        WearMessage request = gson.fromJson(new String(messageEvent.getData()), WearMessage.class);
        switch (messageEvent.getPath()) {
            case "/GET_RODO_GAP_ACCEPTANCE":
                messenger().sendRodoAcceptance(ServiceLocator.getInstance().getRodoManager().isWatchRodoAccepted());
                break;
            case "/GET_SCENES":
                sendScenes();
                break;
            case "/SCENE_CLICKED":
                runScene(gson.fromJson(request.getBody(), RunSceneData.class));
                break;
            case "/GET_HEATING_ZONES":
                sendHeatingZones();
                break;
            case "/SET_HEATING_ZONE":
                setHeatingZone(gson.fromJson(request.getBody(), HeatingZoneUpdate.class));
                break;
            case ScenesRequest.PATH:
                sendIcon(gson.fromJson(request.getBody(), GetSceneData.class));
                break;
        }
    }

    /**
     * Without an active controller the watch gets a failed message with the error to show.
     */
    private void sendScenes() {
        HcSystem system = ConnectionManager.getCurrentSystem();
        if (system == null) {
            messenger().sendMessage("/SCENES", new WearMessage(false, "", getString(R.string.cannot_download_scenes)));
            return;
        }
        messenger().sendScenes(new SceneCache().getScenesList(system.getSerializedName()));
    }

    private void runScene(RunSceneData data) {
        HcSystem system = ConnectionManager.getInstance().getHcSystem(data.getHcSystemSerializedName());
        HcCommunicationManager.getInstance().execute(new RunSceneAction(data.getSceneId(), "start", ""), system,
                new ResponseCallback<PlaceholderResult, ApiException>() {
                    @Override
                    public void onSuccess(PlaceholderResult result) {
                        messenger().sendMessage("/SCENE_CLICKED_RESPONSE", new WearMessage(true, "", ""));
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        messenger().sendMessage("/SCENE_CLICKED_RESPONSE",
                                new WearMessage(false, "", getString(R.string.starting_scene_failed)));
                    }
                });
    }

    private void sendHeatingZones() {
        HcCommunicationManager.getInstance().execute(new FetchZonesRequest(false), ConnectionManager.getCurrentSystem(),
                new ResponseCallback<List<HeatingZone>, ApiException>() {
                    @Override
                    public void onSuccess(List<HeatingZone> zones) {
                        List<HeatingZoneViewModel> models = new ArrayList<>();
                        for (HeatingZone zone : zones) {
                            models.add(toViewModel(zone));
                        }
                        messenger().sendHeatingZones(new WearHeatingZones(models), SystemInfo.isFahrenheit());
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        // The watch keeps the picker range it is sent, so the failure carries it too.
                        boolean fahrenheit = SystemInfo.isFahrenheit();
                        messenger().sendMessage("/HEATING_ZONES", new WearHeatingZoneMessage(false, "", fahrenheit,
                                fahrenheit ? PickerListHelper.MIN_TEMPERATURE_F : PickerListHelper.MIN_TEMPERATURE_C,
                                fahrenheit ? PickerListHelper.MAX_TEMPERATURE_F : PickerListHelper.MAX_TEMPERATURE_C,
                                getString(R.string.cannot_download_heating_zones)));
                    }
                });
    }

    /**
     * Reads the zone, applies the chosen mode as the phone's heating screens do (manual for the
     * picked hours, vacation, or back to the schedule), saves it and answers with the zone as
     * the controller then reports it.
     */
    private void setHeatingZone(final HeatingZoneUpdate update) {
        final HcSystem system = ConnectionManager.getCurrentSystem();
        final ZoneFailure failure = new ZoneFailure();
        HcCommunicationManager.getInstance().execute(new HeatingZoneRequest(update.getId()), system,
                new ResponseCallback<HeatingZone, ApiException>() {
                    @Override
                    public void onSuccess(HeatingZone zone) {
                        applyMode(zone, update);
                        HcCommunicationManager.getInstance().execute(new HeatingZoneAction(zone), system,
                                new ResponseCallback<String, ApiException>() {
                                    @Override
                                    public void onSuccess(String id) {
                                        sendUpdatedZone(update.getId(), system, failure);
                                    }

                                    @Override
                                    public void onFailure(ApiException error) {
                                        failure.onFailure(error);
                                    }
                                });
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        failure.onFailure(error);
                    }
                });
    }

    private void applyMode(HeatingZone zone, HeatingZoneUpdate update) {
        String unit = SystemInfo.getTemperatureUnitName();
        switch (update.getMode()) {
            case MANUAL:
                new HandTemperatureUpdate(new ModeItem((long) update.getPosition() * 60 * 60),
                        new ValueItem(update.getValue().intValue(), unit)).update(new HeatingZoneItem(zone)).blockingFirst();
                break;
            case VACATION:
                new VacationTemperatureUpdate(new ValueItem(update.getValue().intValue(), unit))
                        .update(new HeatingZoneItem(zone)).blockingFirst();
                break;
            default:
                zone.getProperties().setHandTemperature(0d);
                zone.getProperties().setHandTimestamp(0L);
                zone.getProperties().setVacationTemperature(0d);
                break;
        }
    }

    private void sendUpdatedZone(int zoneId, HcSystem system, final ZoneFailure failure) {
        HcCommunicationManager.getInstance().execute(new HeatingZoneRequest(zoneId), system,
                new ResponseCallback<HeatingZone, ApiException>() {
                    @Override
                    public void onSuccess(HeatingZone zone) {
                        messenger().sendMessage("/UPDATE_HEATING_ZONE_RESPONSE",
                                new WearMessage(true, gson.toJson(toViewModel(zone)), ""));
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        failure.onFailure(error);
                    }
                });
    }

    private class ZoneFailure {
        void onFailure(ApiException error) {
            messenger().sendMessage("/UPDATE_HEATING_ZONE_RESPONSE", new WearMessage(false, "", error.getErrorMessage()));
        }
    }

    /**
     * A zone in manual mode shows the time the manual temperature lasts until.
     */
    private HeatingZoneViewModel toViewModel(HeatingZone zone) {
        HeatingZoneViewModel.ZoneMode mode = zone.isInManualMode() ? HeatingZoneViewModel.ZoneMode.MANUAL
                : zone.isInVacationMode() ? HeatingZoneViewModel.ZoneMode.VACATION : HeatingZoneViewModel.ZoneMode.SCHEDULE;
        String time = mode == HeatingZoneViewModel.ZoneMode.MANUAL
                ? DateDisplay.ofSeconds(zone.getProperties().getHandTimestamp(), this).formatHourMinute() : "";
        return new HeatingZoneViewModel(zone.getId(), zone.getName(), zone.getProperties().getCurrentTemperature(), mode, time);
    }

    /**
     * The icon goes back as an /IMAGE_PATH data item, with the request as its "GetSceneData".
     */
    private void sendIcon(GetSceneData data) {
        HcSystem system = ConnectionManager.getInstance().getHcSystem(data.getHcSystemSerializedName());
        if (system == null) {
            return;
        }
        Bitmap bitmap = BitmapUtils.toBitmap(SceneIcon.getSceneDrawable(data.getSceneIconName(), this, system.getHcSerial()));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        messenger().sendImage(Asset.createFromBytes(png.toByteArray()), gson.toJson(data));
    }
}
