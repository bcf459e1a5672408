/*
 * Adds an IP camera: the user picks a camera model, enters credentials, a name and a room, and
 * these answers become one create-camera call. The model arrives through onItemAccepted, the
 * credentials through setCredentials, and the room and name through inherited setters.
 * buildRequest merges them into one body with the model's snapshot, stream and movement paths.
 * Unlike the base flow, sendRequests makes no device updates, and there are no branches.
 */
package com.ralmefen.backend.addDevice.devices;

import com.ralmefen.backend.addDevice.AddDeviceTypes;
import com.ralmefen.backend.addDevice.AddDeviceListItem;
import com.ralmefen.backend.addDevice.DeviceListView.AddDeviceItem;
import com.ralmefen.backend.addDevice.AddDeviceCallbacks2.ItemActionListener;
import com.ralmefen.backend.addDevice.pages.AddDeviceLastPage;
import com.ralmefen.backend.addDevice.pages.CameraCredentialsPage;
import com.ralmefen.backend.addDevice.pages.CameraNamePage;
import com.ralmefen.backend.addDevice.pages.CameraSelectPage;
import com.ralmefen.backend.addDevice.pages.ChooseRoomPage;
import com.ralmefen.backend.api.DeviceApi;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.model.Device;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraAddController extends AddDeviceRequest implements ItemActionListener {

    /**
     * Set from the credentials step. buildRequest reads ip, username and password from it, so it
     * must be set before sending.
     */
    protected CameraCredentials credentials;

    /**
     * Last item accepted; a rejection leaves it unchanged.
     */
    private AddDeviceItem deviceItem;

    public CameraAddController(AddDeviceTypes.DeviceType type, List<Integer> excludedDevices) {
        super(type, excludedDevices);
    }

    @Override
    public HashMap<Class<?>, List<Class<?>>> getBranches() {
        // No branches: an empty map on each call.
        return new HashMap<>();
    }

    @Override
    public HashMap<Class<?>, Class<?>> getTransitions() {
        // Flow: model selection, credentials, camera name, room, last page.
        return new HashMap<Class<?>, Class<?>>() {{
            put(CameraSelectPage.class, CameraCredentialsPage.class);
            put(CameraCredentialsPage.class, CameraNamePage.class);
            put(CameraNamePage.class, ChooseRoomPage.class);
            put(ChooseRoomPage.class, AddDeviceLastPage.class);
        }};
    }

    @Override
    public void sendRequests(DeviceApi api, ResponseCallback<String, ApiException> cb) {
        // One request creates the camera from the full body; getFoundDevice and the devices list
        // are not used here.
        api.createCamera(buildRequest(getName()).toString(), cb);
    }

    /**
     * Needs an accepted AddDeviceListItem.CameraModel, plus credentials and room set; any other item
     * type fails the cast below. The analytics event fires on every call, before the body is
     * built.
     */
    @Override
    public JSONObject buildRequest(String deviceName) {
        AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.CAMERA,
                AnalyticsManager.EventAction.MODEL, getDeviceItem().toString());
        JSONObject json = buildRoomAndName(getRoom().getId(), deviceName);
        AddDeviceListItem.CameraModel model = (AddDeviceListItem.CameraModel) getDeviceItem();
        try {
            // The top level gets the camera type next to roomID and name.
            json.accumulate("type", Device.ipCameraType);

            JSONObject jProps = new JSONObject();
            jProps.accumulate("username", getCredentials().username);
            jProps.accumulate("password", getCredentials().password);
            jProps.accumulate("ip", getCredentials().ip);

            jProps.accumulate("jpgPath", model.getJpgPath());
            jProps.accumulate("mjpgPath", model.getMjpgPath());

            jProps.accumulate("moveUpPath", model.getUpCommand());
            jProps.accumulate("moveDownPath", model.getDownCommand());
            jProps.accumulate("moveRightPath", model.getRightCommand());
            jProps.accumulate("moveLeftPath", model.getLeftCommand());
            jProps.accumulate("moveStopPath", model.getStopCommand());

            // Fixed values: no stop after a move, not shown on the main page, and a refresh time
            // of 3000.
            jProps.accumulate("sendStopAfterMove", 0);
            // cameraType is the item id sent as a string, e.g. item id 7 gives "7".
            jProps.accumulate("cameraType", "" + getDeviceItem().getAddDeviceListItemId());
            jProps.accumulate("displayOnMainPage", 0);
            jProps.accumulate("refreshTime", 3000);

            json.accumulate("properties", jProps);
        } catch (JSONException e) {
            // A JSONException is logged and the body is returned as built so far, possibly without
            // properties.
            BaseApplication.logException(e);
        }

        return json;
    }

    public AddDeviceItem getDeviceItem() {
        return deviceItem;
    }

    public CameraCredentials getCredentials() {
        return credentials;
    }

    public void setCredentials(CameraCredentials credentials) {
        this.credentials = credentials;
    }

    @Override
    public void onItemAccepted(AddDeviceItem item) {
        this.deviceItem = item;
    }

    @Override
    public void onItemRejected(AddDeviceItem item) {
    }

    /**
     * Plain holder for the values collected at the credentials step; its fields are public and
     * mutable.
     */
    public static class CameraCredentials {
        public String ip;
        public String username;
        public String password;

        public CameraCredentials(String ip, String username, String password) {
            this.ip = ip;
            this.username = username;
            this.password = password;
        }

        /**
         * Only ip and username must be non-blank; the password may be empty.
         */
        public boolean isValid() {
            return UiUtils.isNotBlank(ip) && UiUtils.isNotBlank(username);
        }
    }

}
