/*
 * Extends the roller-shutter request to a found device paired with a linked device. The wizard
 * runs through SelectType1Page2, a default-name page, SelectType2Page2, a device-name page, the
 * room and a switch type. onDeviceAdded supplies the linked device, onItemSelected the item whose
 * id becomes its control type, and onDeviceNameSet its name; the inherited accepted and rejected
 * items still apply. sendRequests builds one payload per device with addProperties and sends them
 * as a chain, then passes both ports to createOtherDevices.
 */
package com.ralmefen.backend.addDevice.devices;

import com.ralmefen.backend.addDevice.AddDeviceCallbacks2;
import com.ralmefen.backend.addDevice.DeviceListView;
import com.ralmefen.backend.addDevice.AddDeviceTypes;
import com.ralmefen.backend.addDevice.pages.AddDeviceLastPage;
import com.ralmefen.backend.addDevice.pages.AddDeviceLearnPage;
import com.ralmefen.backend.addDevice.pages.AddDeviceWelcomePage;
import com.ralmefen.backend.addDevice.pages.ChooseRoomPage;
import com.ralmefen.backend.addDevice.pages.DefaultNamePage;
import com.ralmefen.backend.addDevice.pages.DeviceNamePage;
import com.ralmefen.backend.addDevice.pages.FoundDevicePage;
import com.ralmefen.backend.addDevice.pages.SelectSwitchTypePage;
import com.ralmefen.backend.addDevice.pages.SelectType1Page2;
import com.ralmefen.backend.addDevice.pages.SelectType2Page2;
import com.ralmefen.backend.api.DeviceApi;
import com.ralmefen.backend.model.Device;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LinkedDeviceRequest extends RollerShutterRequest implements AddDeviceCallbacks2.DeviceListener, AddDeviceCallbacks2.ItemSelectionListener{

    String name;
    DeviceListView.AddDeviceItem device;
    Device linkedDevice;

    public LinkedDeviceRequest(AddDeviceTypes.DeviceType type, List<Integer> ids) {
        super(type, ids);
    }

    @Override
    public HashMap<Class<?>, Class<?>> getTransitions() {
        // A new map on each call, so the FoundDevicePage entry that RollerShutterRequest's
        // constructor puts for ROLLER_SHUTTER_1 is not kept; this order holds for every type. That
        // constructor's preset firstDevice is still set.
        return new HashMap<Class<?>, Class<?>>() {{
            put(AddDeviceWelcomePage.class, AddDeviceLearnPage.class);
            put(AddDeviceLearnPage.class, FoundDevicePage.class);
            put(FoundDevicePage.class, SelectType1Page2.class);
            put(SelectType1Page2.class, DefaultNamePage.class);
            put(DefaultNamePage.class, SelectType2Page2.class);
            put(SelectType2Page2.class, DeviceNamePage.class);
            put(DeviceNamePage.class, ChooseRoomPage.class);
            put(ChooseRoomPage.class, SelectSwitchTypePage.class);
            put(SelectSwitchTypePage.class, AddDeviceLastPage.class);
        }};
    }

    @Override
    public void sendRequests(final DeviceApi api, final ResponseCallback<String,ApiException> callback){

        final JSONObject update_rs = buildRoomAndName(getRoom().getId(), super.getName());
        // Gives the found device the properties RollerShutterRequest.buildRequest would add: the
        // rejected item's id as bs and the accepted item's id as control type. Here they sit on a
        // room-and-name payload rather than the base request.
        addProperties(update_rs, getSecondDevice().getAddDeviceListItemId(), getFirstDevice().getAddDeviceListItemId());

        JSONObject update_base = buildRoomAndName(getRoom().getId(), getLinkedDeviceName());
        // The linked device shares the rejected item's id but takes its control type from the
        // selected item. addProperties reads the found device's parameter array for both payloads.
        addProperties(update_base, getSecondDevice().getAddDeviceListItemId(), getDevice().getAddDeviceListItemId());

        final Integer rs = getFoundDevice().getPort();
        // The room, both items, the selected item and both devices are all read above this point,
        // so every callback must have run before sendRequests.
        Integer supporting = getLinkedDevice().getPort();

        // Both updates go out before configureDevices, unlike the dual and single requests, which
        // configure first.
        // The linked device is updated first; the found device's update follows on its success,
        // so the caller's callback hears the linked device's failure or the found device's outcome.
        api.updateDevice(update_base.toString(), supporting, new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String response) {
                handleSuccess(response);
            }

            @Override
            public void onFailure(ApiException object) {
                handleFailure(object);
            }

            public void handleFailure(ApiException object) {
                callback.onFailure(object);
            }

            public void handleSuccess(String response) {
                api.updateDevice(update_rs.toString(), rs, callback);
            }
        });

        // Invoked once the first update call has returned, with the found port listed before the
        // linked one.
        createOtherDevices(api, new ArrayList<Integer>(){{
            add(getFoundDevice().getPort());
            add(getLinkedDevice().getPort());
        }});
    }

    public String getLinkedDeviceName(){
        return name;
    }

    public DeviceListView.AddDeviceItem getDevice(){
        return device;
    }

    public Device getLinkedDevice(){
        return linkedDevice;
    }

    @Override
    public void onDeviceAdded(Device d) {
        this.linkedDevice = d;
    }

    /**
     * The selected item's id becomes both the linked device's deviceControlType and the buttonId
     * passed to addParameters.
     */
    @Override
    public void onItemSelected(DeviceListView.AddDeviceItem item) {
        this.device = item;
    }

    @Override
    public void onDeviceNameSet(String name) {
        this.name = name;
    }


}
