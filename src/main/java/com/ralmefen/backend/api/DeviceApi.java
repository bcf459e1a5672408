/*
 * Issues device, room and section management commands through the HC remote executor, which is
 * fetched once from the service locator and shared by every method. Most methods build a request
 * object, such as ItemsRequest, NamedIdAction, ModelRequest or ExecuteAction, and attach an inline
 * callback that logs, records analytics and posts an event on the application event bus. The
 * update, camera and get-device calls hand the caller's callback straight to ExecuteAction and
 * post no events. The two delete methods wrap the caller's callback so that logging, analytics and
 * the bus event happen before the caller is told the result. No method returns a value.
 */
package com.ralmefen.backend.api;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.d.a.Events.ModelStateEvent;
import com.ralmefen.backend.d.a.Events.ModelSwitchEvent;
import com.ralmefen.backend.d.a.Events.PauseEvent;
import com.ralmefen.backend.d.a.Events.ResumeEvent;
import com.ralmefen.backend.d.a.Events.StartEvent;
import com.ralmefen.backend.d.a.Events.StopEvent;
import com.ralmefen.backend.d.a.Events.SwitchEvent;
import com.ralmefen.backend.d.a.Events.ToggleEvent;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Section;
import com.ralmefen.dispatch.actions.ExecuteAction;
import com.ralmefen.dispatch.actions.ItemsRequest;
import com.ralmefen.dispatch.actions.ModelRequest;
import com.ralmefen.dispatch.actions.NamedIdAction;

import java.util.ArrayList;
import java.util.List;

public class DeviceApi {

    private HcRemoteTokenExecutor apiClient;

    public DeviceApi() {
        this.apiClient = com.ralmefen.backend.app2.ServiceLocator.getInstance().getHcApiService();
    }

    /**
     * Always sends "30" and "true"; an extended start appends "false" and "true", giving four
     * arguments instead of two. Only success posts StartEvent, while failure just logs, so bus
     * listeners hear nothing when the start fails.
     */
    public void startAddingDevices(boolean startExtendedAdding) {

        List<String> intListObjects = new ArrayList<>();
        intListObjects.add("30");
        intListObjects.add(Boolean.TRUE.toString());

        if(startExtendedAdding) {
            intListObjects.add(Boolean.FALSE.toString());
            intListObjects.add(Boolean.TRUE.toString());
        }

        // The list is copied into a String array because ItemsRequest takes its arguments as
        // strings.
        String[] intList = intListObjects.toArray(new String[intListObjects.size()]);

        apiClient.sendWithCallback(new ItemsRequest(1, "startAddingDevices", intList), new com.ralmefen.command.ResponseCallback<String, com.ralmefen.command.listeners.ApiException>() {
            @Override
            public void onSuccess(String response) {
                BaseApplication.logCustom("AD", "startAdding on Response: success");
                BaseApplication.getEventBus().post(new StartEvent());
            }

            @Override
            public void onFailure(com.ralmefen.command.listeners.ApiException e) {
                BaseApplication.logCustom("AD", "startAdding on Response: failure");
            }
        });
    }

    /**
     * Sends no extra arguments. The outcome is tracked either way, but StopEvent is posted only on
     * success.
     */
    public void stopAddingDevices() {

        apiClient.sendWithCallback(new ItemsRequest(1, "stopAddingDevices"), new com.ralmefen.command.ResponseCallback<String, com.ralmefen.command.listeners.ApiException>() {
            @Override
            public void onSuccess(String response) {
                AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADDING_STOPPED, "success: true");
                BaseApplication.getEventBus().post(new StopEvent());
            }

            @Override
            public void onFailure(com.ralmefen.command.listeners.ApiException e) {
                AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADDING_STOPPED, "success: false");
            }
        });
    }

    /**
     * Sends a single argument "20". Success posts PauseEvent; the failure handler is empty, so a
     * failed start leaves no log, analytics entry or event.
     */
    public void startRemovingDevices() {

        apiClient.sendWithCallback(new ItemsRequest(1, "startRemovingDevices", "20"), new com.ralmefen.command.ResponseCallback<String, com.ralmefen.command.listeners.ApiException>() {
            @Override
            public void onSuccess(String response) {

                BaseApplication.getEventBus().post(new PauseEvent());
            }

            @Override
            public void onFailure(com.ralmefen.command.listeners.ApiException e) {

            }
        });
    }

    /**
     * Passes an empty-string argument, whereas stopAddingDevices passes none. On success
     * ResumeEvent is posted before the analytics event is recorded.
     */
    public void stopRemovingDevices() {

        apiClient.sendWithCallback(new ItemsRequest(1, "stopRemovingDevices", ""), new com.ralmefen.command.ResponseCallback<String, com.ralmefen.command.listeners.ApiException>() {
            @Override
            public void onSuccess(String response) {

                BaseApplication.getEventBus().post(new ResumeEvent());
                AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.REMOVING_STOPPED, "success: true");
            }

            @Override
            public void onFailure(com.ralmefen.command.listeners.ApiException e) {
                AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.REMOVING_STOPPED, "success: false");
            }
        });
    }

    /**
     * The room name and section id go to NamedIdAction and the reply is typed as Room.
     */
    public void createRoom(String room, Integer sectionId) {

        apiClient.sendWithCallback(new NamedIdAction(room, sectionId), new com.ralmefen.command.ResponseCallback<Room, com.ralmefen.command.listeners.ApiException>() {
            @Override
            public void onSuccess(Room response) {

                BaseApplication.logCustom("AD", "CREATE ROOM callback");
                AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.ROOM, AnalyticsManager.EventAction.ADD, "success: true");
                // The flag is true only when a Room came back, so a successful call with a null
                // body still posts an event, with false and a null model.
                BaseApplication.getEventBus().post(new ModelSwitchEvent(response != null, response));
            }

            @Override
            public void onFailure(com.ralmefen.command.listeners.ApiException e) {
                AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.ROOM, AnalyticsManager.EventAction.ADD, "success: false");
            }
        });
    }

    /**
     * Creates a section from its name alone via ModelRequest.
     */
    public void createSection(String section) {

        apiClient.sendWithCallback(new ModelRequest(section), new com.ralmefen.command.ResponseCallback<Section, com.ralmefen.command.listeners.ApiException>() {
            @Override
            public void onSuccess(Section response) {

                BaseApplication.logCustom("AD", "CREATE SECTION callback: " + response);
                AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.SECTION, AnalyticsManager.EventAction.ADD, "success: true");
                // Unlike createRoom, the flag is always true on success, even when the response is
                // null.
                BaseApplication.getEventBus().post(new ModelStateEvent(true, response));
            }

            @Override
            public void onFailure(com.ralmefen.command.listeners.ApiException e) {
                AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.SECTION, AnalyticsManager.EventAction.ADD, "success: false");
            }
        });
    }

    /**
     * The id is converted with toString(), so a null id throws NullPointerException before
     * anything is sent. The caller's callback goes straight into ExecuteAction and no bus event is
     * posted.
     */
    public void updateDevice(String body, Integer id,
                                      final com.ralmefen.command.ResponseCallback<String, com.ralmefen.command.listeners.ApiException> callback) {
        apiClient.send(new ExecuteAction("update device", body, callback, id.toString()));
    }

    /**
     * Like updateDevice but with no id argument, so only the body and callback reach
     * ExecuteAction.
     */
    public void createCamera(String body, com.ralmefen.command.ResponseCallback<String, com.ralmefen.command.listeners.ApiException> callback) {
        apiClient.send(new ExecuteAction("create camera", body, callback));
    }

    /**
     * Wraps the caller's callback: it logs, posts ToggleEvent with the outcome, then forwards. The
     * callback must be non-null because both branches call it unconditionally.
     */
    public void deleteSection(int sectionId, final com.ralmefen.command.ResponseCallback<String, com.ralmefen.command.listeners.ApiException> callback) {
        apiClient.send(new ExecuteAction("delete section", new com.ralmefen.command.ResponseCallback<String, com.ralmefen.command.listeners.ApiException>() {
            @Override
            public void onSuccess(String response) {

                BaseApplication.logCustom("AD", "DELETE SECTION callback: success " + response);
                BaseApplication.getEventBus().post(new ToggleEvent(true));
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(com.ralmefen.command.listeners.ApiException e) {

                BaseApplication.logCustom("AD", "DELETE SECTION callback: fail " + e.getResponseBody());
                BaseApplication.getEventBus().post(new ToggleEvent(false));
                callback.onFailure(e);
            }
        }, "" + sectionId));
    }

    /**
     * Same wrapping pattern as deleteSection, adding analytics and posting SwitchEvent instead of
     * ToggleEvent. The callback must again be non-null.
     */
    public void deleteRoom(int roomId, final com.ralmefen.command.ResponseCallback<String, com.ralmefen.command.listeners.ApiException> callback) {
        apiClient.send(new ExecuteAction("delete room", new com.ralmefen.command.ResponseCallback<String, com.ralmefen.command.listeners.ApiException>() {
            @Override
            public void onSuccess(String response) {
                BaseApplication.logCustom("AD", "DELETE ROOM callback: true " + response);
                AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.ROOM, AnalyticsManager.EventAction.DELETE, "success: true");
                BaseApplication.getEventBus().post(new SwitchEvent(true));
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(com.ralmefen.command.listeners.ApiException e) {

                BaseApplication.logCustom("AD", "DELETE ROOM callback: false " + e.getResponseBody());
                AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.ROOM, AnalyticsManager.EventAction.DELETE, "success: false");
                BaseApplication.getEventBus().post(new SwitchEvent(false));
                callback.onFailure(e);
            }
        }, "" + roomId));
    }

	/**
	 * Sends only the command name and the stringified id, with no body, and passes the caller's
	 * callback through unchanged.
	 */
	public void getDevice(int deviceId, final com.ralmefen.command.ResponseCallback<String, com.ralmefen.command.listeners.ApiException> callback) {
		apiClient.send(new ExecuteAction("get device", callback, "" + deviceId));
	}
}
