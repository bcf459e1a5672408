/*
 * IP camera model built from controller properties. applyExtras reads the camera type, address,
 * JPEG and MJPEG paths and credentials, which getString requires to be present, plus five optional
 * move paths whose presence drives the capability flags, then logs the address and paths. The URL
 * getters join the address and a path with a leading slash added where missing, and getJpegUrl
 * also adds an http scheme. Commands go out as ItemsRequest objects on the device's port.
 */
package com.ralmefen.backend.model;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.HomeDataParser;
import com.ralmefen.backend.model.camera.CameraDevice;
import com.ralmefen.dispatch.actions.ItemsRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class IpCamera extends Device implements CameraDevice {

    protected Integer cameraType;
    protected String iPAddress;
    protected String jpgPath;
    protected String mjpgPath;
    protected String username;
    protected String password;
	private String moveDownPath;
	private String moveLeftPath;
	private String moveRightPath;
	private String moveStopPath;
	private String moveUpPath;

	public IpCamera() {
    }

    public IpCamera(Integer id, String name, Integer roomId, Integer sortOrder, String type, String knownType, Integer hasUI, Boolean visible, Integer port, boolean b) {
        super(id, name, roomId, sortOrder, type, knownType, hasUI, visible, port, b);
    }

    @Override
    public boolean isRecordingSupported() {
        // Recording counts as supported when any one of the four capability flags below is set.
        return this.isConnected() || this.isRecording() || this.isSnapshotEnabled() || this.isStreamEnabled();
    }

    /**
     * Each flag is true when its move path is non-empty: MoveDownPath here, MoveUpPath for
     * isRecording, MoveLeftPath for snapshots, MoveRightPath for streams and MoveStopPath for
     * isRecordingEnabled.
     */
    @Override
    public boolean isConnected() {
        return this.moveDownPath != null && !this.moveDownPath.equals("");
    }

    @Override
    public boolean isRecording() {
        return this.moveUpPath != null && !this.moveUpPath.equals("");
    }

    @Override
    public boolean isSnapshotEnabled() {
        return this.moveLeftPath != null && !this.moveLeftPath.equals("");
    }

    @Override
    public boolean isStreamEnabled() {
        return this.moveRightPath != null && !this.moveRightPath.equals("");
    }

    @Override
    public boolean isRecordingEnabled() {
        return this.moveStopPath != null && !this.moveStopPath.equals("");
    }

    @Override
    public void applyExtras(JSONObject c) throws JSONException {
        JSONObject properties = c.getJSONObject("properties");

        cameraType = HomeDataParser.getIntValue("FK_Camera_Type", properties);
        iPAddress = properties.getString("IPAddress");
        jpgPath = properties.getString("JPGPath");
        mjpgPath = properties.getString("MJPGPath");
        username = properties.getString("Username");
        password = properties.getString("Password");

		// optString returns "" for a missing key, so these may be absent without throwing and then
		// read as disabled.
		this.moveDownPath = properties.optString("MoveDownPath");
		this.moveLeftPath = properties.optString("MoveLeftPath");
		this.moveRightPath = properties.optString("MoveRightPath");
		this.moveStopPath = properties.optString("MoveStopPath");
		this.moveUpPath = properties.optString("MoveUpPath");

        getSourceItem();
    }

    // Logs the camera address and image paths.
    private void getSourceItem() {
        BaseApplication.logCustom("ccc", "IPCAMERA: ]" + this.iPAddress + "[");
        BaseApplication.logCustom("ccc", "IPCAMERA: ]" + this.jpgPath + "[");
        BaseApplication.logCustom("ccc", "IPCAMERA: ]" + this.mjpgPath + "[");
        BaseApplication.logCustom("ccc", "IPCAMERA: ]---[");
    }

    /**
     * Returns "" when no MJPEG path is set; otherwise a leading slash is added if missing, so
     * address "cam" and path "v.mjpg" give "cam/v.mjpg", with no scheme added.
     */
    @Override
    public String getMjpegUrl() {
        if (this.mjpgPath == null) return "";

        return joinPath(this.iPAddress, this.mjpgPath.startsWith("/") ? this.mjpgPath : "/" + this.mjpgPath);
    }

    /**
     * Plain concatenation with no separator; callers supply the leading slash, and subclasses may
     * override how the parts are joined.
     */
    protected String joinPath(String iPAddress, String path) {
        return iPAddress + path;
    }

    @Override
    public String getStreamUrl() {
        return this.username;
    }

    @Override
    public String getSnapshotUrl() {
        return this.password;
    }

    @Override
    public String getJpegUrl() {
        String address = joinPath(this.iPAddress, this.getJpgPathNormalized());
        if (!address.startsWith("http://") && !address.startsWith("https://")) {
            address = "http://" + address;
        }
        return address;
    }

    private String getJpgPathNormalized() {
        if (this.jpgPath == null) return "";

        return this.jpgPath.startsWith("/") ? this.jpgPath : "/" + this.jpgPath;
    }

    @Override
    public void setPassword(String password) {
        this.hcCommunication.send(new ItemsRequest(getPort(), password));
    }

    @Override
    public void sendImageByEmail() {
        // Requests the sendPhotoToUser action on this port with the argument "2".
        this.hcCommunication.send(new ItemsRequest(getPort(), "sendPhotoToUser", String.valueOf(2)));
    }
}
