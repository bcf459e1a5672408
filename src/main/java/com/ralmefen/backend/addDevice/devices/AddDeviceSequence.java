/*
 * Drives the add-device wizard. A fixed transition map leads from the welcome and learn pages
 * through type selection, naming and room choice. After the name page, stepFor overrides that
 * order to insert a temperature page and up to four name pages, one more for each pending device
 * at the next index that is ready. Callers fill the primary, secondary and pending devices through
 * the setters before stepFor or sendRequests reads them. sendRequests then turns each ready device
 * into a JSON update sent through DeviceApi to that device's port.
 */
package com.ralmefen.backend.addDevice.devices;

import com.ralmefen.backend.addDevice.AddDeviceTypes;
import com.ralmefen.backend.addDevice.PendingDevice;
import com.ralmefen.backend.addDevice.pages.AddDeviceLastPage;
import com.ralmefen.backend.addDevice.pages.AddDeviceLearnPage;
import com.ralmefen.backend.addDevice.pages.AddDevicePage;
import com.ralmefen.backend.addDevice.pages.AddDeviceWelcomePage;
import com.ralmefen.backend.addDevice.pages.ChooseRoomPage;
import com.ralmefen.backend.addDevice.pages.FoundDevicePage;
import com.ralmefen.backend.addDevice.pages.NameAndTypePage;
import com.ralmefen.backend.addDevice.pages.PageAddTemperatureUbs;
import com.ralmefen.backend.addDevice.pages.PageDeviceName;
import com.ralmefen.backend.addDevice.pages.PageUbsTemp1Name;
import com.ralmefen.backend.addDevice.pages.PageUbsTemp2Name;
import com.ralmefen.backend.addDevice.pages.PageUbsTemp3Name;
import com.ralmefen.backend.addDevice.pages.PageUbsTemp4Name;
import com.ralmefen.backend.addDevice.pages.SelectType1Page;
import com.ralmefen.backend.addDevice.pages.SelectType2Page;
import com.ralmefen.backend.api.DeviceApi;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDeviceSequence extends AddDeviceRequest {
    /**
     * Filled through setPrimaryDevice; sendRequests calls methods on it directly, so it has to be
     * non-null by then.
     */
    PendingDevice primaryDevice;
    PendingDevice secondaryDevice;
    /**
     * Read by index (0 to 3) in stepFor and iterated in sendRequests, so it must be set through
     * setPendingDevices first.
     */
    List<PendingDevice> devices;

    public AddDeviceSequence(AddDeviceTypes.DeviceType type, List<Integer> graphId) {
        super(type, graphId);
    }

    @Override
    public HashMap<Class<?>, Class<?>> getTransitions() {
        return new HashMap<Class<?>, Class<?>>() {{
            put(AddDeviceWelcomePage.class, AddDeviceLearnPage.class);
            put(AddDeviceLearnPage.class, FoundDevicePage.class);
            put(FoundDevicePage.class, SelectType1Page.class);
            put(SelectType1Page.class, NameAndTypePage.class);
            put(NameAndTypePage.class, SelectType2Page.class);
            put(SelectType2Page.class, PageDeviceName.class);
            put(PageDeviceName.class, ChooseRoomPage.class);
            put(ChooseRoomPage.class, AddDeviceLastPage.class);
        }};
    }

    @Override
    public AddDevicePage stepFor(Class<?> page) {
        // Each branch takes the page just shown and returns the next one. Example with pending
        // devices [ready, ready, not ready, …]: PageDeviceName gives PageAddTemperatureUbs, which
        // gives PageUbsTemp1Name; index 1 is ready, so PageUbsTemp2Name follows; index 2 is not,
        // so that page leads to ChooseRoomPage.
        if (page.equals(PageDeviceName.class)) {
            // If the first pending device is not ready, this branch returns nothing and control
            // drops to the inherited stepFor at the end.
            if (getPendingDevices().get(0).isReady()) {
                return createStep(PageAddTemperatureUbs.class);
            }
        } else if (page.equals(PageAddTemperatureUbs.class)) {
            return createStep(PageUbsTemp1Name.class);
        } else if (page.equals(PageUbsTemp1Name.class)) {
            // The first name page checks index 1 because that decides whether a second name page
            // exists; the list needs at least two entries here, or get throws
            // IndexOutOfBoundsException.
            if (getPendingDevices().get(1).isReady()) {
                return createStep(PageUbsTemp2Name.class);
            } else {
                return createStep(ChooseRoomPage.class);
            }
        } else if (page.equals(PageUbsTemp2Name.class)) {
            if (getPendingDevices().get(2).isReady()) {
                return createStep(PageUbsTemp3Name.class);
            } else {
                return createStep(ChooseRoomPage.class);
            }
        } else if (page.equals(PageUbsTemp3Name.class)) {
            if (getPendingDevices().get(3).isReady()) {
                return createStep(PageUbsTemp4Name.class);
            } else {
                return createStep(ChooseRoomPage.class);
            }
        } else if (page.equals(PageUbsTemp4Name.class)) {
            // The fourth name page is the last one, so it always moves on to room choice without
            // checking any device.
            return createStep(ChooseRoomPage.class);
        }
        // Handles pages not matched above, and PageDeviceName when the first pending device is not
        // ready.
        return super.stepFor(page);
    }

    public List<PendingDevice> getPendingDevices() {
        return devices;
    }

    public void setPendingDevices(List<PendingDevice> devices) {
        this.devices = devices;
    }

    @Override
    public void sendRequests(DeviceApi api, ResponseCallback<String, ApiException> responseCallback) {
        // The primary and secondary devices carry a type in their JSON and report through the
        // caller's responseCallback, so that callback can be invoked up to twice; a device that is
        // not ready is skipped.
        if (getPrimaryDevice().isReady()) {
            String requestBody = buildRequestJson(getPrimaryDevice(), getRoom().getId()).toString();
            api.updateDevice(requestBody, getPrimaryDevice().getDevice().getPort(), responseCallback);
        }
        if (getSecondaryDevice().isReady()) {
            String requestBody = buildRequestJson(getSecondaryDevice(), getRoom().getId()).toString();
            api.updateDevice(requestBody, getSecondaryDevice().getDevice().getPort(), responseCallback);
        }
        // Devices are sent in order until the first one that is not ready
        for (PendingDevice device : devices) {
            // Listed devices send only room and name, with no type field.
            if (device.isReady()) {
                String json = buildRoomAndName(getRoom().getId(), device.getName()).toString();
                // These updates use their own callback whose handlers do nothing, so their results
                // never reach responseCallback.
                api.updateDevice(json, device.getDevice().getPort(), new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String data) {
                        handleSuccess(data);
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        handleError(error);
                    }

                    public void handleError(ApiException error) {
                    }

                    public void handleSuccess(String data) {

                    }
                });
            } else {
                break;
            }
        }
    }

    public PendingDevice getPrimaryDevice() {
        return primaryDevice;
    }

    public void setPrimaryDevice(PendingDevice primaryDevice) {
        this.primaryDevice = primaryDevice;
    }

    /**
     * The room id from sendRequests arrives here as profileId. buildRoomAndName supplies room and
     * name, then the item's list type is added under "type"; accumulate stores the value if the
     * key is new and turns it into an array if the key already exists. On JSONException the error
     * is logged and the object is returned without the type.
     */
    private JSONObject buildRequestJson(PendingDevice pendingDevice, int profileId) {
        JSONObject requestJson = buildRoomAndName(profileId, pendingDevice.getName());
        try {
            requestJson.accumulate("type", pendingDevice.getItem().getAddDeviceListItemType());
        } catch (JSONException e) {
            BaseApplication.logException(e);
        }
        return requestJson;
    }

    public PendingDevice getSecondaryDevice() {
        return secondaryDevice;
    }

    public void setSecondaryDevice(PendingDevice secondaryDevice) {
        this.secondaryDevice = secondaryDevice;
    }
}
