/*
 * Handles heating zones on the app side: it fetches the zone list from the API service and caches
 * it, looks zones up in that cache by room, and saves zone changes. Mode changes follow a fetch,
 * modify and save path: the zone is requested by id, a temperature field is zeroed, the zone is
 * sent back, and on success a background refetch of the cache starts before the ModeCallback hears
 * success. Bulk changes from picker items run through RxJava, which applies an update action to
 * each item and saves every resulting zone, tracking analytics on completion or error. The class
 * also builds the picker items for temperatures and hour durations.
 */
package com.ralmefen.backend.heating;

import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.customViews.dialogSelection.HeatingZoneItem;
import com.ralmefen.backend.customViews.dialogSelection.ModeItem;
import com.ralmefen.backend.customViews.dialogSelection.PickerItem;
import com.ralmefen.backend.customViews.dialogSelection.ValueItem;
import com.ralmefen.backend.zoneupdate.HandTemperatureUpdate;
import com.ralmefen.backend.zoneupdate.VacationTemperatureUpdate;
import com.ralmefen.backend.zoneupdate.ZoneUpdateAction;
import com.ralmefen.backend.helpers.HcVersion;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.event.names.VacationModeEvent;
import com.ralmefen.backend.model.SystemInfo;
import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.backend.model.heating_zone.PickerListHelper;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.FetchZonesRequest;
import com.ralmefen.dispatch.actions.HeatingZoneAction;
import com.ralmefen.dispatch.actions.HeatingZoneRequest;
import com.ralmefen.dispatch.actions.RenameHeatingZoneAction;
import com.ralmefen.logging.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class HeatingZoneManager {

    public interface SaveCallback {
        void onStarted();
        void onCompleted();
        void onError();
        void onNothingToApply();
    }

    public interface ModeCallback {
        void onSuccess2();
        void onFailure2();
    }

    public interface ZoneLoadCallback {
        void onLoaded(HeatingZone renamedZone);
        void onFailed();
    }

    public interface ZonesCallback {
        void onZonesLoaded(List<HeatingZone> zones);
        void onZonesFailed();
    }

    /**
     * Holds the result of the latest successful fetch. It is null until a fetch succeeds and is
     * replaced by every successful fetch, whichever caller started it.
     */
    private List<HeatingZone> zones;

    /**
     * Wraps each zone in a HeatingZoneItem and keeps the input order; an empty list gives an empty
     * result.
     */
    public ArrayList<PickerItem> toSelectionItems(List<HeatingZone> zones) {

        ArrayList<PickerItem> items = new ArrayList<>();

        for (HeatingZone zone : zones) {
            HeatingZoneItem item = new HeatingZoneItem(zone);
            items.add(item);
        }

        return items;
    }
    /**
     * An invalid action or an empty item list reports onNothingToApply and does no work. Otherwise
     * onStarted is called before subscribing. onCompleted runs only after every item's update and
     * save has completed, and the first failure goes to onError instead.
     */
    public void applyModes(final ZoneUpdateAction action, final List<PickerItem> allItems, final SaveCallback callback) {

        if(!action.isValid() || allItems.isEmpty()) {
            callback.onNothingToApply();
            return;
        }

        callback.onStarted();

        // No scheduler operators are applied, so subscription and the first API sends happen on
        // the calling thread.
        Observable
                .fromIterable(allItems)
                .flatMap(item -> applyModeToItem(action, item))
                .flatMap(zone -> zoneSaveObservable((HeatingZone) zone))
                .subscribe(new Observer<Object>() {

                    @Override
                    public void onComplete() {

                        // Only hand and vacation updates are tracked; other action types complete
                        // without an analytics event.
                        if(action instanceof HandTemperatureUpdate) {
                            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.HEATING_ZONES, VacationModeEvent.MANUAL_M0DE_SET, "");
                        } else if(action instanceof VacationTemperatureUpdate) {
                            AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.HEATING_ZONES, VacationModeEvent.VACATION_MODE_SET, "");
                        }

                        callback.onCompleted();
                    }

                    // The Disposable is not kept, so this chain cannot be cancelled from here.
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // noop
                    }

                    @Override
                    public void onNext(Object i) {
                        // noop
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.HEATING_ZONES, VacationModeEvent.SETTING_MODE_FAILED, "");
                        callback.onError();
                    }
                });
    }

    /**
     * The item must be a HeatingZoneItem, which toSelectionItems produces.
     */
    private static ObservableSource applyModeToItem(ZoneUpdateAction action, PickerItem item) {
        return action.update((HeatingZoneItem) item);
    }

    private Observable<Object> zoneSaveObservable(final HeatingZone zone) {
        // Observable.create defers the send until subscription, so each zone is sent only when
        // flatMap subscribes to its observable.
        return Observable.create(emitter -> {
            saveZoneAndEmit(zone, emitter);
        });
    }

    /**
     * A successful save completes the emitter without calling onNext, so the chain emits no values
     * and only its completion or error matters.
     */
    private void saveZoneAndEmit(HeatingZone zone, final ObservableEmitter<Object> emitter) {
        ServiceLocator.getInstance().getHcApiService().sendWithCallback(new HeatingZoneAction(zone), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                String id = (String) response;
                handleSaved(id);
            }

            public void handleSaved(String id) {
                emitter.onComplete();
            }

            @Override
            public void onFailure(Object error) {
                ApiException exception = (ApiException) error;
                handleError(exception);
            }

            public void handleError(ApiException exception) {
                emitter.onError(exception);
            }
        });
    }

    /**
     * Fetches the zone by id and edits the fetched object, not the zone passed in. A failure in
     * either the fetch or the following save reaches onFailure2.
     */
    public void clearManualTemperature(final HeatingZone zone, final ModeCallback callback) {

        ServiceLocator.getInstance().getHcApiService().sendWithCallback(new HeatingZoneRequest(zone.getId()), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                HeatingZone clearedZone = (HeatingZone)  response;
                handleClearedZone(clearedZone);
            }

            public void handleClearedZone(HeatingZone clearedZone) {
                // A temperature of zero and a timestamp of zero are written as the cleared hand
                // state before saving.
                clearedZone.getProperties().setHandTemperature(0d);
                clearedZone.getProperties().setHandTimestamp(0L);
                saveZone(clearedZone, callback);
            }

            @Override
            public void onFailure(Object error) {
                ApiException exception = (ApiException) error;
                handleError(exception);
            }

            public void handleError(ApiException exception) {
                callback.onFailure2();
            }
        });
    }

    /**
     * On success the cache refetch is started and onSuccess2 is called at once, without waiting,
     * so getZones may still return the old list when onSuccess2 runs.
     */
    public void saveZone(final HeatingZone zone, final ModeCallback callback) {

        Logger.log("saving zone: "+zone);

        ServiceLocator.getInstance().getHcApiService().sendWithCallback(new HeatingZoneAction(zone), new ResponseCallback() {

            @Override
            public void onSuccess(Object response) {
                String id = (String) response;
                handleSaved(id);
            }
            public void handleSaved(String id) {
                reloadZones(true);
                callback.onSuccess2();
            }

            @Override
            public void onFailure(Object error) {
                ApiException exception = (ApiException) error;
                handleError(exception);
            }

            public void handleError(ApiException exception) {
                callback.onFailure2();
            }
        });

    }

    /**
     * A failed fetch leaves the previous cache in place.
     */
    public void reloadZones(boolean invalidate) {
        fetchZones(invalidate, new ZonesCallback() {

            @Override
            public void onZonesLoaded(List<HeatingZone> zones) {
                HeatingZoneManager.this.zones = zones;
            }

            @Override
            public void onZonesFailed() {
            }
        });
    }


    /**
     * The request carries the invalidate flag and whether the profile's software version passes
     * HcVersion.isAtLeast4110. The cache is set before the callback runs, so the callback can
     * already read the new list through getZones.
     */
    public void fetchZones(final boolean invalidate, final ZonesCallback callback) {
        FetchZonesRequest request = new FetchZonesRequest(invalidate,
                HcVersion.isAtLeast4110(HomeCenterState.getInstance().getProfile().getSoftVersion()
                ));

        ServiceLocator.getInstance().getHcApiService().sendWithCallback(request, new ResponseCallback() {


            @Override
            public void onSuccess(Object response) {
                // Unchecked cast: the response is trusted to be a list of HeatingZone.
                List<HeatingZone> heatingZones = (List<HeatingZone>) response;
                handleZones(heatingZones);
            }

            public void handleZones(List<HeatingZone> heatingZones) {
                HeatingZoneManager.this.zones = heatingZones;
                callback.onZonesLoaded(heatingZones);
            }

            @Override
            public void onFailure(Object error) {
                ApiException exception = (ApiException) error;
                handleError(exception);
            }

            public void handleError(ApiException exception) {
                callback.onZonesFailed();
            }
        });
    }

    /**
     * load and refreshZones only refresh the cache; their success and failure are both ignored.
     */
    public void load() {
        refreshZones();
    }

    public void refreshZones() {
        fetchZones(true, new ZonesCallback() {
            @Override
            public void onZonesLoaded(List<HeatingZone> zones) {
                // NOOP
            }

            @Override
            public void onZonesFailed() {
                // NOOP
            }
        });
    }

    /**
     * Returns the first cached zone whose room list contains roomId, or null when nothing is
     * cached or no zone matches. It makes no network call. For example, with zone A having rooms
     * [3, 5] and zone B having [5], roomId 5 returns A.
     */
    public HeatingZone findZoneByRoomId(int roomId) {
        // local search in the cached zones, updated whenever zones are fetched

        List<HeatingZone> zones = getZones();

        if(zones == null) {
            return null;
        }

        for (HeatingZone heatingZone : zones) {

            ArrayList<Integer> roomIds = heatingZone.getProperties().getRooms();

            // contains boxes the int to Integer, so rooms are compared by value.
            if(roomIds != null && roomIds.contains(roomId)) {
                return heatingZone;
            }
        }

        return null;

    }

    public List<HeatingZone> getZones() {
        return zones;
    }

    /**
     * Works like clearManualTemperature but zeroes only the vacation temperature; the hand fields
     * stay as fetched.
     */
    public void clearVacationTemperature(final HeatingZone zone, final ModeCallback callback) {

        ServiceLocator.getInstance().getHcApiService().sendWithCallback(new HeatingZoneRequest(zone.getId()), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                HeatingZone clearedZone = (HeatingZone) response;
                handleClearedZone(clearedZone);
            }

            public void handleClearedZone(HeatingZone clearedZone) {
                clearedZone.getProperties().setVacationTemperature(0d);
                saveZone(clearedZone, callback);
            }

            @Override
            public void onFailure(Object error) {
                ApiException exception = (ApiException) error;
                handleError(exception);
            }

            public void handleError(ApiException exception) {
                callback.onFailure2();
            }
        });

    }

    /**
     * Builds one ValueItem per whole degree, including both ends, using the Fahrenheit or Celsius
     * bounds that SystemInfo selects. For example, bounds of 5 and 7 give three items: 5, 6 and 7.
     */
    public List<PickerItem> buildTemperatureItems() {

        int fromTemp;
        int toTemp;

        if(SystemInfo.isFahrenheit()) {
            fromTemp = PickerListHelper.MIN_TEMPERATURE_F;
            toTemp = PickerListHelper.MAX_TEMPERATURE_F;
        } else {
            fromTemp = PickerListHelper.MIN_TEMPERATURE_C;
            toTemp = PickerListHelper.MAX_TEMPERATURE_C;
        }

        ArrayList<PickerItem> items = new ArrayList<>();
        for(int i=fromTemp;i<=toTemp;i++) {
            items.add(new ValueItem(i, SystemInfo.getTemperatureUnitName()));
        }

        return items;

    }

    /**
     * Builds durations of 1 to 24 hours in seconds. The cast to long comes before the
     * multiplication, and i = 3 gives 10800.
     */
    public List<PickerItem> buildHourItems() {

        ArrayList<PickerItem> items = new ArrayList<>();
        for(int i=1;i<=24;i++) {
            items.add(new ModeItem((long) i*60*60));
        }

        return items;

    }

    /**
     * Sends a RenameHeatingZoneAction built from the name and treats the response as a
     * HeatingZone. On success the cache refetch starts before onLoaded is called.
     */
    public void loadZone(String name, final ZoneLoadCallback callback) {

        ServiceLocator.getInstance().getHcApiService().sendWithCallback(new RenameHeatingZoneAction(name), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                HeatingZone zone = (HeatingZone) response;
                handleZone(zone);
            }

            public void handleZone(HeatingZone zone) {
                reloadZones(true);
                callback.onLoaded(zone);
            }

            @Override
            public void onFailure(Object error) {
                ApiException exception = (ApiException) error;
                handleError(exception);
            }

            public void handleError(ApiException exception) {
                callback.onFailed();
            }
        });

    }

}
