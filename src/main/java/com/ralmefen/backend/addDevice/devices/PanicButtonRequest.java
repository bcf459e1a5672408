/*
 * Adds a panic button. After the found device, the user picks a color and a panic option, then a
 * name and a room. The accepted item decides the panicMode property that buildRequest adds to the
 * base room-and-name body; the sending is inherited.
 */
package com.ralmefen.backend.addDevice.devices;

import com.ralmefen.backend.addDevice.AddDeviceTypes;
import com.ralmefen.backend.addDevice.DeviceListView.AddDeviceItem;
import com.ralmefen.backend.addDevice.AddDeviceCallbacks2.ItemActionListener;
import com.ralmefen.backend.addDevice.pages.AddDeviceLastPage;
import com.ralmefen.backend.addDevice.pages.AddDeviceLearnPage;
import com.ralmefen.backend.addDevice.pages.AddDeviceWelcomePage;
import com.ralmefen.backend.addDevice.pages.ChangeColorPage;
import com.ralmefen.backend.addDevice.pages.ChooseRoomPage;
import com.ralmefen.backend.addDevice.pages.FoundDevicePage;
import com.ralmefen.backend.addDevice.pages.NamePage;
import com.ralmefen.backend.addDevice.pages.PanicButtonPage;
import com.ralmefen.backend.app.BaseApplication;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PanicButtonRequest extends AddDeviceRequest implements ItemActionListener {

    /**
     * Last accepted item; it must be set before buildRequest, which dereferences it.
     */
    AddDeviceItem deviceItem;

    public PanicButtonRequest(AddDeviceTypes.DeviceType type, List<Integer> excludedDevices) {
        super(type, excludedDevices);
    }

    @Override
    public HashMap<Class<?>, Class<?>> getTransitions() {
        return new HashMap<Class<?>, Class<?>>() {{
            put(AddDeviceWelcomePage.class, AddDeviceLearnPage.class);
            put(AddDeviceLearnPage.class, FoundDevicePage.class);
            put(FoundDevicePage.class, ChangeColorPage.class);
            put(ChangeColorPage.class, PanicButtonPage.class);
            put(PanicButtonPage.class, NamePage.class);
            put(NamePage.class, ChooseRoomPage.class);
            put(ChooseRoomPage.class, AddDeviceLastPage.class);
        }};
    }


    @Override
    public JSONObject buildRequest(String deviceName) {
        JSONObject json = super.buildRequest(deviceName);
        JSONObject jProps = null;
        try {
            jProps = new JSONObject();
            // Body example: item id 1 gives properties {"panicMode":true} next to roomID and name.
            jProps.accumulate("panicMode", isPanicMode());
            json.accumulate("properties", jProps);
        } catch (JSONException e) {
            BaseApplication.logException(e);
        }
        return json;
    }

    /**
     * True only for item id 1; any other id, such as 0 or 2, gives false.
     */
    private Boolean isPanicMode() {
        return getDeviceItem().getAddDeviceListItemId() == 1;
    }



    public AddDeviceItem getDeviceItem() {
        return deviceItem;
    }

    @Override
    public void onItemAccepted(AddDeviceItem item) {
        this.deviceItem = item;
    }

    /**
     * A rejection keeps the previously accepted item.
     */
    @Override
    public void onItemRejected(AddDeviceItem item) {

    }
}
