/*
 * Holds the answers gathered while a device is added (type, chosen sub-type, room, found device,
 * name and a list of device ids) and turns them into device-update calls. The step chain gets a
 * start page, a linear transition map and a branch map, and each map is built fresh on every call.
 * After the pages have set the room, name and found device, sendRequests updates the found device
 * through createDevice and reports that result to the caller's callback. It then gives every other
 * id in the list the same room and name, and only logs those results. Subclasses change the page
 * flow or extend buildRequest.
 */
package com.ralmefen.backend.addDevice.devices;

import com.ralmefen.backend.addDevice.AddDeviceTypes;
import com.ralmefen.backend.addDevice.pages.AddDeviceLastPage;
import com.ralmefen.backend.addDevice.pages.AddDeviceLearnPage;
import com.ralmefen.backend.addDevice.pages.AddDeviceWelcomePage;
import com.ralmefen.backend.addDevice.pages.ChooseRoomPage;
import com.ralmefen.backend.addDevice.pages.FoundDevicePage;
import com.ralmefen.backend.addDevice.pages.NamePage;
import com.ralmefen.backend.api.DeviceApi;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.Room;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDeviceRequest extends StepChainBase {

    AddDeviceTypes.DeviceType type;
    AddDeviceTypes.DeviceType subType;
    Room room;
    Device device;
    String name;
    /**
     * Ids that createOtherDevices walks. The constructor replaces this empty list with the one
     * passed in, and setDevices can replace it again.
     */
    List<Integer> devices = new ArrayList<>();

    /**
     * excludedDevices becomes the devices list itself, so it must not be null, because
     * createOtherDevices iterates it. subType stays null until setDeviceType is called.
     */
    public AddDeviceRequest(AddDeviceTypes.DeviceType type, List<Integer> excludedDevices) {
        this.type = type;
        this.devices = excludedDevices;
    }

    public AddDeviceTypes.DeviceType getType() {
        return type;
    }

    /**
     * Returns the sub-type chosen during the flow, not the type given to the constructor.
     */
    public AddDeviceTypes.DeviceType getDeviceType() {
        return subType;
    }

    public void setDeviceType(AddDeviceTypes.DeviceType subType) {
        this.subType = subType;
    }

    @Override
    public HashMap<Class<?>, List<Class<?>>> getBranches() {
        // Double-brace initialisation builds a new anonymous HashMap on each call. Here
        // FoundDevicePage has one branch target, AddDeviceLearnPage.
        return new HashMap<Class<?>, List<Class<?>>>() {{
            put(FoundDevicePage.class, new ArrayList<Class<?>>() {{
                add(AddDeviceLearnPage.class);
            }});
        }};
    }

    @Override
    public HashMap<Class<?>, Class<?>> getTransitions() {
        // Each page maps to the page after it: welcome, learn, found device, name, room, last.
        // AddDeviceLastPage has no entry.
        return new HashMap<Class<?>, Class<?>>() {{
            put(AddDeviceWelcomePage.class, AddDeviceLearnPage.class);
            put(AddDeviceLearnPage.class, FoundDevicePage.class);
            put(FoundDevicePage.class, NamePage.class);
            put(NamePage.class, ChooseRoomPage.class);
            put(ChooseRoomPage.class, AddDeviceLastPage.class);
        }};
    }

    @Override
    public Class<?> getStartStep() {
        return AddDeviceWelcomePage.class;
    }

    /**
     * Walks parameters, drops lastSetValue from every entry and writes value into each entry whose
     * id equals port. Example: [{id:2,value:5,lastSetValue:5}] with port 2 and value 9 becomes
     * [{id:2,value:9}] and is stored. With port 3 nothing matches, so a new
     * [{value:defaultValue,id:3,size:1}] is stored instead, although the lastSetValue removals
     * have still changed the passed array. A null parameters array also takes the default path.
     */
    protected void addParameters(int value, int defaultValue, JSONObject json, JSONArray parameters, int port) throws JSONException {
        boolean parameterAdded = false;
        if (parameters != null) {
            for (int i = 0; i < parameters.length(); i++) {
                JSONObject p = parameters.getJSONObject(i);

                if (p.has("lastSetValue")) {
                    p.remove("lastSetValue");
                }

                int paramId = p.getInt("id");
                if (paramId == port) {
                    p.put("value", value);
                    parameterAdded = true;
                }
            }
        }

        // accumulate puts the key when it is absent; if json already holds parameters, the values
        // are gathered into a JSON array.
        json.accumulate("parameters", parameterAdded ? parameters : createParameterArray(defaultValue, port));
    }

    /**
     * Builds a one-element array whose single parameter has size 1.
     */
    private JSONArray createParameterArray(int value, int port) throws JSONException {
        JSONArray array = new JSONArray();
        JSONObject jObject = new JSONObject();
        jObject.accumulate("value", value);
        jObject.accumulate("id", port);
        jObject.accumulate("size", 1);

        array.put(jObject);

        return array;
    }

    /**
     * The found device's update is sent first, and its port is then excluded so the loop does not
     * update it a second time. The calls are not chained, so replies may arrive in any order.
     */
    public void sendRequests(DeviceApi api, ResponseCallback<String, ApiException> cb) {
        final Integer deviceId = createDevice(api, cb);
        createOtherDevices(api, new ArrayList<Integer>() {{
            add(deviceId);
        }});
    }

    /**
     * Sends room and name for the port of the found device. Room, name and found device must be
     * set, because getRoom().getId() and getPort() are dereferenced. Returns the port that was
     * used as the id.
     */
    protected Integer createDevice(DeviceApi api, ResponseCallback<String, ApiException> cb) {
        final JSONObject json = buildRequest(getName());
        final Integer deviceId = getFoundDevice().getPort();
        api.updateDevice(json.toString(), deviceId, cb);
        return deviceId;
    }

    protected void createOtherDevices(DeviceApi deviceApi, List<Integer> excludedDevices) {
        // Each remaining id gets the same room-and-name body as the main device. Outcomes go only
        // to the log, never to the caller's callback.
        for (final Integer deviceId : getDevices()) {
            if (excludedDevices.contains(deviceId)) continue;
            final String body = buildRoomAndName(getRoom().getId(), getName()).toString();
            deviceApi.updateDevice(body, deviceId, new ResponseCallback<String, ApiException>() {
                @Override
                public void onFailure(ApiException error) {
                    BaseApplication.logCustom("AD", "CREATE OTHER DEVICE body: " + body);
                    BaseApplication.logCustom("AD", "CREATE OTHER DEVICE callback: false " + error.getResponseBody());
                }

                @Override
                public void onSuccess(String response) {
                    BaseApplication.logCustom("AD", "CREATE OTHER DEVICE body: " + body);
                    BaseApplication.logCustom("AD", "CREATE OTHER DEVICE callback: true " + response);
                }
            });
        }
    }

    /**
     * Base body holds only roomID and name; subclasses call this method and add properties.
     */
    public JSONObject buildRequest(String deviceName) {
        return buildRoomAndName(getRoom().getId(), deviceName);
    }

    public String getName() {
        return name;
    }

    public Device getFoundDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public List<Integer> getDevices() {
        return devices;
    }

    public void setDevices(List<Integer> devices) {
        this.devices = devices;
    }

    /**
     * On JSONException the trace is printed and the object is returned with whatever was added
     * before the failure. Every body built here is also logged.
     */
    public JSONObject buildRoomAndName(int roomId, String name) {
        JSONObject json = new JSONObject();
        try {
            json.accumulate("roomID", roomId);
            json.accumulate("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.logThermostat("buildUpdateJsonWithRoomAndName " + json);
        return json;
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public void setName(String name) {
        this.name = name;
    }
}
