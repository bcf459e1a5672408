/*
 * Builds device lists for the widget setup screens from one request to the home-controller system.
 * Each public getter calls fetchDevices, which runs a ModelListRequest through the API client and
 * keeps only devices that are visible and not dead. The getter then keeps one kind of device and
 * hands the list to a DeviceListCallback. Every failure is reported as onEmpty and the
 * ApiException is dropped, so callers cannot tell an error from having no devices. Nothing is
 * cached, so each getter call sends a new request.
 */
package com.ralmefen.backend.widgets.device_widgets;

import com.ralmefen.backend.api.HcCommunicationManager;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.ModelListRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * One loader is bound to one HcSystem and one client, and each getter can be called on it any
 * number of times.
 */
public class DeviceLoader {

    /**
     * The system that every ModelListRequest is sent to; set once in the constructor.
     */
    private HcSystem hcSystem;
    private HcCommunicationManager apiClient;

    public DeviceLoader(HcSystem hcSystem, HcCommunicationManager apiClient) {
        this.hcSystem = hcSystem;
        this.apiClient = apiClient;
    }

    /**
     * Delivers the dimmers among the live, visible devices.
     */
    public void getDimmables(final DeviceListCallback callback) {
        fetchDevices(new ResponseCallback<List<Device>, ApiException>() {
            @Override
            public void onSuccess(List<Device> response) {

                // The logged count is taken after the dead and visibility filter but before the
                // dimmer filter, so it can be larger than the list delivered.
                BaseApplication.logCustom("WIDGETS", "DEVICES getDimmables: " + response.size());

                List<Device> devices = new ArrayList<>();
                for (Device device : response) {
                    if (device.isDimmerDevice()) {
                        devices.add(device);
                    }
                }
                // The list may be empty, and then onLoaded is still called rather than onEmpty.
                callback.onLoaded(devices);
            }

            @Override
            public void onFailure(ApiException error) {
                // The error is not passed on, so the caller shows the same state as an empty
                // result.
                callback.onEmpty();
            }
        });
    }

    // Loads all devices and keeps only the visible ones that are not dead
    private void fetchDevices(final ResponseCallback<List<Device>, ApiException> callback) {
        ModelListRequest action = new ModelListRequest();
        // The client calls back with either onSuccess or onFailure, and each outcome is forwarded
        // to the getter's callback after filtering.
        apiClient.execute(action, hcSystem, new ResponseCallback<List<Device>, ApiException>() {
            @Override
            public void onSuccess(List<Device> response) {
                List<Device> devices = new ArrayList<>();
                for (Device device : response) {
                    // A device is dropped if it is dead or hidden. For example, a visible dead
                    // dimmer never reaches getDimmables.
                    if (!device.isDead() && device.getVisible())
                        devices.add(device);
                }
                callback.onSuccess(devices);
            }

            @Override
            public void onFailure(ApiException error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Delivers the switch devices, with the same logging and failure handling as getDimmables.
     */
    public void getSwitches(final DeviceListCallback callback) {
        fetchDevices(new ResponseCallback<List<Device>, ApiException>() {
            @Override
            public void onSuccess(List<Device> response) {

                BaseApplication.logCustom("WIDGETS", "DEVICES getSwitches: " + response.size());

                List<Device> devices = new ArrayList<>();
                for (Device device : response) {
                    if (device.isSwitchDevice()) {
                        devices.add(device);
                    }
                }
                callback.onLoaded(devices);
            }

            @Override
            public void onFailure(ApiException error) {
                callback.onEmpty();
            }
        });
    }

    /**
     * Delivers the devices that report isEnvironmentSensor.
     */
    public void getSensors(final DeviceListCallback callback) {
        fetchDevices(new ResponseCallback<List<Device>, ApiException>() {
            @Override
            public void onSuccess(List<Device> response) {

                BaseApplication.logCustom("WIDGETS", "DEVICES getSensors: " + response.size());

                List<Device> devices = new ArrayList<>();
                for (Device device : response) {
                    if (device.isEnvironmentSensor()) {
                        devices.add(device);
                    }
                }
                callback.onLoaded(devices);
            }

            @Override
            public void onFailure(ApiException error) {
                callback.onEmpty();
            }
        });
    }

    public void getRollers(final DeviceListCallback callback) {
        fetchDevices(new ResponseCallback<List<Device>, ApiException>() {
            @Override
            public void onSuccess(List<Device> response) {

                BaseApplication.logCustom("WIDGETS", "DEVICES getRollers: " + response.size());

                List<Device> devices = new ArrayList<>();
                for (Device device : response) {
                    // A device that is both a roller shutter and a dimmer is left out here, so it
                    // appears only in getDimmables.
                    if (device.isRollerShutterDevice() && !device.isDimmerDevice()) {
                        devices.add(device);
                    }
                }
                callback.onLoaded(devices);
            }

            @Override
            public void onFailure(ApiException error) {
                callback.onEmpty();
            }
        });
    }

    /**
     * Delivers the thermostats, with the same empty and failure behaviour as the other getters.
     */
    public void getThermostats(final DeviceListCallback callback) {
        fetchDevices(new ResponseCallback<List<Device>, ApiException>() {
            @Override
            public void onSuccess(List<Device> response) {

                BaseApplication.logCustom("WIDGETS", "DEVICES getThermostats: " + response.size());

                List<Device> devices = new ArrayList<>();
                for (Device device : response) {
                    if (device.isThermostat()) {
                        devices.add(device);
                    }
                }
                callback.onLoaded(devices);
            }

            @Override
            public void onFailure(ApiException error) {
                callback.onEmpty();
            }
        });
    }
}
