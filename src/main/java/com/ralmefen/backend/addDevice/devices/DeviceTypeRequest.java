/*
 * Runs a device-adding wizard with a fixed page order: welcome, learn, found device, type
 * selection, name, room, then the last page. The item the user accepts on the type list arrives
 * through onItemAccepted. buildRequest later reads that item to add a "type" key to the inherited
 * payload.
 */
package com.ralmefen.backend.addDevice.devices;

import com.ralmefen.backend.addDevice.AddDeviceCallbacks2;
import com.ralmefen.backend.addDevice.DeviceListView;
import com.ralmefen.backend.addDevice.AddDeviceTypes;
import com.ralmefen.backend.addDevice.pages.AddDeviceLastPage;
import com.ralmefen.backend.addDevice.pages.AddDeviceLearnPage;
import com.ralmefen.backend.addDevice.pages.AddDeviceWelcomePage;
import com.ralmefen.backend.addDevice.pages.ChooseRoomPage;
import com.ralmefen.backend.addDevice.pages.FoundDevicePage;
import com.ralmefen.backend.addDevice.pages.NamePage;
import com.ralmefen.backend.addDevice.pages.SelectTypePage;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceTypeRequest extends AddDeviceRequest implements AddDeviceCallbacks2.ItemActionListener{

    /**
     * Set by onItemAccepted. buildRequest reads it without a null check, so an item must have been
     * accepted before the request is built.
     */
    DeviceListView.AddDeviceItem device;

    public DeviceTypeRequest(AddDeviceTypes.DeviceType type, List<Integer> ids) {
        super(type, ids);
    }

    @Override
    public HashMap<Class<?>, Class<?>> getTransitions() {
        // A new map is built on every call, so changing a returned map never affects later calls.
        return new HashMap<Class<?>, Class<?>>() {{
            put(AddDeviceWelcomePage.class, AddDeviceLearnPage.class);
            put(AddDeviceLearnPage.class, FoundDevicePage.class);
            put(FoundDevicePage.class, SelectTypePage.class);
            put(SelectTypePage.class, NamePage.class);
            put(NamePage.class,ChooseRoomPage.class);
            put(ChooseRoomPage.class, AddDeviceLastPage.class);
        }};
    }

    @Override
    public JSONObject buildRequest(String name) {

        JSONObject request = super.buildRequest(name);
        try {
            // accumulate stores "type" as a plain value when the base request lacks that key, but
            // would turn it into an array if the key were already there. On a JSONException the
            // trace is printed and the request goes back without the type.
            request.accumulate("type", getDevice().getAddDeviceListItemType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return request;
    }

    public DeviceListView.AddDeviceItem getDevice(){
        return device;
    }

    @Override
    public void onItemAccepted(DeviceListView.AddDeviceItem item){
        device = item;
    }

    /**
     * A rejection is ignored, so the last accepted item stays in place.
     */
    @Override
    public void onItemRejected(DeviceListView.AddDeviceItem item) {

    }
}
