/*
 * Runs the background state-polling loop and fans its results out to listeners. startRefresh
 * starts a thread running RefreshStatesTask, whose JSON results reach handleRefreshStates. That
 * method first calls the raw JSON listeners, then parses the result with HomeDataParser, then
 * posts notifyListeners to a Handler. notifyListeners sends changed devices, heating zones,
 * weather and alarms to their listeners. The task reads the public last field for each request and
 * overwrites it from each response. register and unregister subscribe this object to the event
 * bus.
 */
package com.ralmefen.backend.api;

import android.os.Handler;
import android.os.Message;

import com.ralmefen.backend.AppCallbacks;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.d.EventBusProxy;
import com.ralmefen.backend.d.a.Events;
import com.ralmefen.backend.helpers.BaseAlarmHelper;
import com.ralmefen.backend.helpers.HomeDataParser;
import com.ralmefen.backend.model.UpdateResult;
import com.ralmefen.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class HcRefreshStates {

    /**
     * Synchronized wrappers; the notify methods iterate over a copy, so a listener can add or
     * remove itself during a callback.
     */
    private final List<ListCallback> deviceListeners = Collections.synchronizedList(new ArrayList<ListCallback>());
    private final List<DevicesRefreshedListener> stateListeners = Collections.synchronizedList(new ArrayList<DevicesRefreshedListener>());
    /**
     * Index sent with each SelectIndexAction and replaced by the "last" value of every successful
     * response; -1 until the first one.
     */
    public Integer last = -1;
    private RefreshListener refreshListener;
    /**
     * Receives the raw JSON of each refresh before parsing; the constructor replaces this initial
     * empty list with the caller's list.
     */
    List<AppCallbacks.JsonCallback> refreshListeners = new ArrayList<>();
    private RefreshStatesTask refreshTask;
    /**
     * Set by cancelRefresh2 and cleared by startRefresh; the task checks it so that responses
     * arriving after a cancel are dropped.
     */
    private boolean cancelled;
    private EventBusProxy eventBus;

    public HcRefreshStates(List<AppCallbacks.JsonCallback> refreshListener) {
        eventBus = BaseApplication.getEventBus();
        this.refreshListeners = refreshListener;
    }

    public void register() {
        eventBus.register(this);
    }

    public void unregister() {
        eventBus.unregister(this);
    }

    public void setRefreshListener(RefreshListener baseActivity) {
        refreshListener = baseActivity;
    }

    public List<ListCallback> getDeviceListeners() {
        return deviceListeners;
    }

    public List<DevicesRefreshedListener> getStateListeners() {
        return stateListeners;
    }

    public void addDeviceListener(ListCallback listener) {
        BaseApplication.logApi("++++++ register DeviceRefreshListener: " + getDeviceListeners().size());
        // A listener that is already present (by equals) is not added again.
        if(!getDeviceListeners().contains(listener)) {
            getDeviceListeners().add(listener);
        }
    }

    public void removeDeviceListener(ListCallback listener) {
        getDeviceListeners().remove(listener);
        BaseApplication.logApi("+++++ unregister DeviceRefreshListener " + getDeviceListeners().size());
    }

    /**
     * The cancelled flag is set before the task is stopped, so a response already in flight is
     * ignored. The task is read once into a local variable.
     */
    public void cancelRefresh2() {
        BaseApplication.logRefresh("HcRefreshStates cancelRefresh()");
        cancelled = true;
        RefreshStatesTask task = refreshTask;
        if (task != null) {
            task.cancel();
        }
    }

    public void startRefresh() {

        BaseApplication.logRefresh("Starting refreshStates with last = " + last);
        cancelled = false;
        // Each start builds a new task without stopping the previous one, so starting again
        // without cancelRefresh2 leaves two loops running.
        refreshTask = new RefreshStatesTask(this, new JsonResponseHandler() {
            @Override
            public void handle(JSONObject result, Integer hcId) {
                BaseApplication.logApi("refresh___ API ___ onRefreshStates ");
                handleRefreshStates(result);
            }
        });
        new Thread(refreshTask).start();
    }

    /**
     * Built with no Looper argument, so it uses the looper of the thread that constructs this
     * object. Message code 0 calls the refresh listener.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BaseApplication.logApi("API: handleMessage " + msg.what);

            if (msg.what == 0) {
                if(refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        }
    };

    /**
     * Runs on the thread that delivers the refresh response: the raw listeners and parsing run
     * there, and only the listener notification is posted to the handler.
     */
    public void handleRefreshStates(JSONObject result) {

        Logger.logApiRefresh(result);

        for(AppCallbacks.JsonCallback callback : refreshListeners) {
            callback.onResult(result);
        }

        final BaseActivity baseActivity = BaseActivity.getBaseInstance2();
        final UpdateResult updateResult = HomeDataParser.parseUpdate(baseActivity, result);

        final HcRefreshStates self = this;
        handler.post(() -> self.notifyListeners(updateResult, baseActivity));
    }

    /**
     * Each group is sent only when its part of the update is non-empty. For alarms, the session
     * helper is updated first and then each of its alarm listeners is told.
     */
    private void notifyListeners(UpdateResult updateResult, BaseActivity baseActivity) {

        BaseApplication.logApi("listeners size: " + getDeviceListeners().size());
        if (updateResult.changedDevices.size() > 0) {
            for (ListCallback deviceListener : new ArrayList<>(getDeviceListeners())) {
                BaseApplication.logApi("notifying hcRefreshStatesListener");
                deviceListener.onResult(updateResult.changedDevices);
            }
        }

        if (updateResult.heatingZones.size() > 0) {
            for (DevicesRefreshedListener stateListener : new ArrayList<>(getStateListeners())) {
                BaseApplication.logApi("notifying hcRefreshStatesListener");
                stateListener.onDevicesRefreshed(updateResult.heatingZones);
            }
        }

        if (updateResult.weatherUpdated && refreshListener != null) {
            refreshListener.onRefresh();
        }

        if (updateResult.alarmEvents.size() > 0 || updateResult.alarmingDevices.size() > 0) {
            baseActivity.getSessionHelper().onAlarmChange(updateResult.alarmEvents, updateResult.alarmingDevices);
            for (BaseAlarmHelper.AlarmListener listener : baseActivity.getSessionHelper().listeners) {
                BaseApplication.logNoopI("ALARM API NOTIFY LISTENR");
                listener.onAlarmChanged(updateResult.alarmEvents, updateResult.alarmingDevices);
            }
        }
    }

    /**
     * Sends the ids to the device listeners directly on the caller's thread, skipping parsing and
     * the handler.
     */
    public void notifyDevicesChanged(List<Integer> ids) {
        for (ListCallback deviceListener : new ArrayList<>(getDeviceListeners())) {
            BaseApplication.logApi("notifying hcRefreshStatesListener");
            deviceListener.onResult(ids);
        }
    }

    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * Delivered through the event bus while this object is registered; any ConnectEvent triggers
     * the refresh listener.
     */
    public void onEventMainThread(Events.ConnectEvent event) {

        BaseApplication.logCustom("WEATHER", "weatherUpdated, notify listeners");
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

}
