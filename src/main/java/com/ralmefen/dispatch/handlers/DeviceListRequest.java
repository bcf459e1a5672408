/*
 * Fetches the device list from the system and turns it into Device objects, dropping entries that
 * cannot be used. handle posts to the devices path with the model's credential headers and logs
 * the raw body. Every reply that reaches onSuccess is answered with the list from parseDevices, so
 * only transport failures reach the caller's onFailure.
 */
package com.ralmefen.dispatch.handlers;

import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.RequestHandler;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.ModelListRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DeviceListRequest implements RequestHandler<ModelListRequest, HcSystem, List<Device>, ApiException>  {

    /**
     * This is a relative path, resolved against the system by model.buildUrl.
     */
    private String devicesPath = "/api/devices";

    private RestClient client;

    public DeviceListRequest(RestClient client) {
        this.client = client;
    }

    @Override
    public Class<ModelListRequest> getRequestClass() {
        return ModelListRequest.class;
    }

    @Override
    public void handle(ModelListRequest request, HcSystem model, final ResponseCallback<List<Device>, ApiException> callback) {
        this.client.postString(model.buildUrl(devicesPath),
                new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String t) {
                        BaseApplication.logCustom("widget devices", t);
                        callback.onSuccess(parseDevices(t));
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        callback.onFailure(error);
                    }
                }, null, new HcUrlBuilder().buildHeaders(model.getCredentials()));
    }

    /**
     * A malformed top-level array is logged and yields an empty list, not a failure. Each element
     * is converted on its own, so one bad entry is logged and skipped while the rest still load.
     * With three objects, where one throws and one has a null subtitle, the result holds one
     * device.
     */
    private List<Device> parseDevices(String deviceJsonArray) {
        List<Device> devices = new ArrayList<>();

        try {
            JSONArray devicesArray = new JSONArray(deviceJsonArray);

            for (int i = 0; i < devicesArray.length(); i++) {
                try {
                    Device device = Device.fromJson2(devicesArray.getJSONObject(i));
                    if (device.getSubtitle() != null) {
                        devices.add(device);
                    }
                } catch (Exception e) {
                    BaseApplication.logException(e);
                }
            }
        } catch (JSONException e) {
            BaseApplication.logException(e);
        }

        return devices;
    }
}
