/*
 * Holds, per room id, the device ports of the room's lights and roller shutters as last counted by
 * RoomWidget. When a widget button asks, it sends one ItemsRequest per port. As an enum with a
 * single constant it is one shared instance, so its maps live for the process.
 * RoomWidget.countDevices writes the maps and the action methods read them, so a load must happen
 * before an action has any targets. Each request's result reaches the caller's callback, and
 * failures are also reported to analytics.
 */
package com.ralmefen.backend.widgets.room;

import com.ralmefen.backend.api.HcCommunicationManager;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.event.names.ProgramActionEvent;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.ItemsRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum RoomWidgetController {
    INSTANCE;

    /**
     * Keyed only by room id, not by widget or system. A later count for the same id replaces the
     * stored list.
     */
    private final Map<Integer, List<Integer>> lightDeviceIds = new HashMap<>();
    private final Map<Integer, List<Integer>> rollerDeviceIds = new HashMap<>();

    private final HcCommunicationManager hcCommunication;


    RoomWidgetController() {
        this.hcCommunication = HcCommunicationManager.getInstance();
    }

    public static RoomWidgetController getInstance() {
        return INSTANCE;
    }

    public void turnLightsOn(final RoomWidget widget, final String action, final ResponseCallback<String, ApiException> responseCallback) {
        // The action string is passed through unchanged, so this method serves any light command.
        List<Integer> lightIds = lightDeviceIds.get(widget.getRoomId());
        executeCommand(widget, action, responseCallback, lightIds);

    }

    private void executeCommand(final RoomWidget widget, final String action, final ResponseCallback<String, ApiException> responseCallback, List<Integer> ids) {
        // Null means the room was never counted; empty means it has no visible live devices of
        // that kind. In either case the caller gets a single failure and nothing is sent.
        if (ids == null || ids.isEmpty()) {
            responseCallback.onFailure(new ApiException("no devices to set value for"));
        } else {
            // Each port gets its own request and its own wrapped callback, so responseCallback
            // fires once per device.
            for (int lightId : ids) {
                hcCommunication.execute(new ItemsRequest(lightId, action), ConnectionManager.getInstance().getHcSystem(widget.getHcSystemKey()), wrapCallback(widget, responseCallback));
            }
        }
    }

    private ResponseCallback<String, ApiException> wrapCallback(final RoomWidget widget, final ResponseCallback<String, ApiException> callback) {
        return new ResponseCallback<String, ApiException>() {
            @Override
            public void onFailure(ApiException result) {
                handleFailure(result);
            }

            @Override
            public void onSuccess(String result) {
                handleSuccess(result);
            }

            private void handleSuccess(String result) {
                callback.onSuccess(result);
            }

            public void handleFailure(ApiException result) {
                // Failures are tracked with the widget's system key before being passed on to the
                // caller.
                AnalyticsManager.getInstance().trackEventWithSupport(AnalyticsManager.EventCategory.WIDGET,
                        ProgramActionEvent.RUN_ERROR,
                        result.getErrorMessage(),
                        widget.getHcSystemKey());
                callback.onFailure(result);
            }
        };
    }

    public void moveRollers(final RoomWidget widget, final String action, final ResponseCallback<String, ApiException> responseCallback) {
        List<Integer> ids = rollerDeviceIds.get(widget.getRoomId());
        executeCommand(widget, action, responseCallback, ids);
    }

    public void setLightDeviceIds(List<Integer> lightDeviceIds, int roomId) {
        this.lightDeviceIds.put(roomId, lightDeviceIds);
    }

    public void setRollerDeviceIds(List<Integer> rollerDeviceIds, int roomId) {
        this.rollerDeviceIds.put(roomId, rollerDeviceIds);
    }
}
