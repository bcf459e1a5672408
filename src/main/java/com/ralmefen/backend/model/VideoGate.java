/*
 * Video gate model built straight from JSON rather than through applyExtras. parseDevices walks an
 * array, and fromJson turns each object into a VideoGate or VideoGateDevice according to its
 * resolved type. Each carries the camera id from deviceID plus a list of inner device id and type
 * pairs, and is created with visible false, hasUI 0, port 0 and enabled false.
 */
package com.ralmefen.backend.model;

import java.util.ArrayList;

import com.ralmefen.backend.app.BaseApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoGate extends Device {

    ArrayList<IdNamePair> innerDevices;
    private final Integer cameraId;

    /**
     * Keeps the given innerDevices list itself, so getInnerDevices hands back that same list.
     */
    public VideoGate(Integer id, String name, Integer sortOrder, Integer roomId, String type, String knownType, Integer hasUI, Boolean visible, Integer port, Integer cameraId, ArrayList<IdNamePair> innerDevices, boolean enabled) {
        super(id, name, sortOrder, roomId, type, knownType, hasUI, visible, port, enabled);
        this.cameraId = cameraId;
        this.innerDevices = innerDevices;
    }

    /**
     * Keeps only objects whose isVisible is true, which this class always returns, and logs port,
     * type, address and inner device count for each kept one; an element that is not a JSONObject
     * throws ClassCastException.
     */
    public static ArrayList<Device> parseDevices(JSONArray jArray) throws JSONException {
        ArrayList<Device> result = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {
            VideoGate thisDevice = fromJson((JSONObject) jArray.get(i));
            if (thisDevice.isVisible()) {
                result.add(thisDevice);
                BaseApplication.logCustom("VIDEOGATE", thisDevice.getPort() + " " + thisDevice.getKnownType() + " " + thisDevice.getAddress() + " inner devices size: " + thisDevice.getInnerDevices().size());
            }
        }
        return result;
    }

    /**
     * Every key read here (devices, id, innerType, type, name, sortOrder, roomID, deviceID) is
     * required, and a missing one throws JSONException.
     */
    public static VideoGate fromJson(JSONObject jObj) throws JSONException {
        ArrayList<IdNamePair> innerDevices = new ArrayList<>();
        JSONArray jDevices = jObj.getJSONArray("devices");
        for (int i = 0; i < jDevices.length(); i++) {
            JSONObject jDevice = (JSONObject) jDevices.get(i);
            Integer deviceId = jDevice.getInt("id");
            String deviceType = jDevice.getString("innerType");
            innerDevices.add(new IdNamePair(deviceId, deviceType));
        }

        String knownType = DeviceNode.resolveDeviceType(jObj.getString("type"));
        // A known type accepted by isVideoGate yields the VideoGateDevice subclass; any other
        // yields a plain VideoGate with the same arguments.
        if (Device.isVideoGate(knownType)) {
            return new VideoGateDevice(jObj.getInt("id"), jObj.getString("name"), jObj.getInt("sortOrder"), jObj.getInt("roomID"), jObj.getString("type"), knownType, 0, false, 0, jObj.getInt("deviceID"), innerDevices, false);
        }
        return new VideoGate(jObj.getInt("id"), jObj.getString("name"), jObj.getInt("sortOrder"), jObj.getInt("roomID"), jObj.getString("type"), knownType, 0, false, 0, jObj.getInt("deviceID"), innerDevices, false);
    }

    public ArrayList<IdNamePair> getInnerDevices() {
        return this.innerDevices;
    }

    public Integer getCameraId(){
        return this.cameraId;

    }

    protected boolean isVisible() {
        return true;
    }
}
