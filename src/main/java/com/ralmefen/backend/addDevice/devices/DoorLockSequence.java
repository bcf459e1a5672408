/*
 * Door-lock version of the add-device wizard: six pages lead from welcome and learn through naming
 * and user selection to room choice and a door-lock closing page. Users picked along the way are
 * collected in an in-memory list that callers can read directly or receive as an RxJava
 * Observable.
 */
package com.ralmefen.backend.addDevice.devices;

import com.ralmefen.backend.addDevice.AddDeviceTypes;
import com.ralmefen.backend.addDevice.pages.AddDeviceLearnPage;
import com.ralmefen.backend.addDevice.pages.AddDeviceWelcomePage;
import com.ralmefen.backend.addDevice.pages.ChooseRoomPage;
import com.ralmefen.backend.addDevice.pages.FoundDevicePage;
import com.ralmefen.backend.addDevice.pages.NamePage;
import com.ralmefen.backend.addDevice.pages.PageAddDoorlockLast;
import com.ralmefen.backend.addDevice.pages.PageAddDoorlockSelectUsers;
import com.ralmefen.backend.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DoorLockSequence extends AddDeviceRequest {
    /**
     * Starts empty for each sequence; addItem appends without checking for duplicates, and
     * getItems returns this same list.
     */
    private final List<User> items;

    public DoorLockSequence(List<Integer> graphId) {
        super(AddDeviceTypes.DeviceType.DOORLOCK, graphId);
        items = new ArrayList<>();
    }

    public void addItem(User u) {
        items.add(u);
    }

    @Override
    public HashMap<Class<?>, Class<?>> getTransitions() {
        return new HashMap<Class<?>, Class<?>>() {{
            put(AddDeviceWelcomePage.class, AddDeviceLearnPage.class);
            put(AddDeviceLearnPage.class, FoundDevicePage.class);
            put(FoundDevicePage.class, NamePage.class);
            put(NamePage.class, PageAddDoorlockSelectUsers.class);
            put(PageAddDoorlockSelectUsers.class, ChooseRoomPage.class);
            put(ChooseRoomPage.class, PageAddDoorlockLast.class);
        }};
    }

    public io.reactivex.Observable<User> asObservable() {
        // fromIterable walks the list when a subscriber attaches, so users added after this call
        // but before subscription are emitted too.
        return io.reactivex.Observable.fromIterable(getItems());
    }

    public List<User> getItems() {
        return items;
    }
}
