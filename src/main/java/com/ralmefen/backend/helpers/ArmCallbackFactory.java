/*
 * Builds arm-request response callbacks from values fixed at construction. On failure, a callback
 * logs the error message and response body, then hands the stored devices, rooms, label and that
 * body to the alarm helper's conditions dialog. A successful result is ignored.
 */
package com.ralmefen.backend.helpers;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.Room;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;

import java.util.List;

class ArmCallbackFactory {
    private final BaseAlarmHelper alarmHandler;
    private final boolean armed;
    private final List<Device> devices;
    private final List<Room> deviceInfos;
    private final String label;

    public ArmCallbackFactory(BaseAlarmHelper alarmHandler, boolean armed,
                              List<Device> devices,
                              List<Room> deviceInfos,
                              String label) {
        this.alarmHandler = alarmHandler;
        this.armed = armed;
        this.devices = devices;
        this.deviceInfos = deviceInfos;
        this.label = label;
    }

    /**
     * Each call returns a new callback instance, but every instance reads the same stored lists
     * and label.
     */
    public ResponseCallback<String, ApiException> createCallback() {
        return new ResponseCallback<String, ApiException>() {
            @Override
            public void onFailure(ApiException error) {
                handleFailure(error);
            }

            @Override
            public void onSuccess(String result) {
                handleSuccess(result);
            }

            public void handleFailure(ApiException response) {
                BaseApplication.logNoopI("ALARM CALLBACK armDevice: " +
                        " apiResponseStatus: " + response.getErrorMessage() + " " +
                        response.getResponseBody());
                // The raw response body is passed on unchanged, along with a literal false.
                alarmHandler.showAlarmConditionsDialog(devices, deviceInfos, response.getResponseBody(), label, false);
            }

            // Left empty, so a successful arm produces no follow-up action.
            public void handleSuccess(String result) {
            }
        };
    }
}
