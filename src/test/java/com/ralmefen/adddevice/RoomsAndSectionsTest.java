package com.ralmefen.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.google.gson.JsonObject;
import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.addDevice.pages.AddSectionLastPage;
import com.ralmefen.backend.addDevice.pages.AddSectionPage;
import com.ralmefen.backend.addDevice.pages.DeleteSectionWelcomePage;
import com.ralmefen.backend.addDevice.pages.PageAddRoom;
import com.ralmefen.backend.addDevice.pages.PageAddRoomLast;
import com.ralmefen.backend.addDevice.pages.RemoveDeviceLastPage;
import com.ralmefen.backend.addDevice.pages.RemoveDeviceLearnPage;
import com.ralmefen.backend.addDevice.pages.RemoveDeviceWelcomePage;
import com.ralmefen.backend.addDevice.pages.RemoveRoomLastPage;
import com.ralmefen.backend.addDevice.pages.RemoveRoomNoticePage;
import com.ralmefen.backend.addDevice.pages.RemoveRoomWelcomePage;
import com.ralmefen.backend.addDevice.pages.RemoveSectionLastPage;
import com.ralmefen.backend.addDevice.pages.RemoveSectionNoticePage;
import com.ralmefen.backend.model.Section;
import com.ralmefen.stubs.ControllerStandIn;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Removing a device, adding and deleting rooms and sections, from Settings. */
@RunWith(AppTestRunner.class)
public class RoomsAndSectionsTest {

    private final ControllerStandIn controller = AppRun.standIns().controller;

    @Test
    public void removesTheDeviceRemoveModeTakesOut() {
        controller.queueRemoval(24);
        DebugActivity activity = AddFlow.fromSettings(R.id.settingsRemoveDevice);
        AddFlow.await(activity, RemoveDeviceWelcomePage.class);
        AddFlow.next(activity);
        AddFlow.await(activity, RemoveDeviceLearnPage.class);
        AddFlow.await(activity, RemoveDeviceLastPage.class);
        AppRun.awaitText(activity, activity.getString(R.string.page_delete_device_page_last_subtitle));
        assertNull(controller.getDevice(24));
        AddFlow.finish(activity);
        assertFalse(AddFlow.shows(activity, "TV plug", activity.getString(R.string.MAIN_VIEW_ROOMS), "Living room"));
    }

    @Test
    public void addsAndDeletesARoom() {
        DebugActivity activity = AddFlow.fromSettings(R.id.settingsAddRoom);
        AddFlow.await(activity, PageAddRoom.class);
        AddFlow.type(activity, "Attic");
        AddFlow.press(activity, "First floor");
        AddFlow.next(activity);
        AddFlow.await(activity, PageAddRoomLast.class);
        AppRun.awaitText(activity, activity.getString(R.string.page_add_room_last_subtitle_success));
        JsonObject attic = AddFlow.named(controller.getList("rooms"), "Attic");
        assertEquals(2, attic.get("sectionID").getAsInt());
        AddFlow.finish(activity);

        // the app lists the new room (rooms without devices stay off the home screens)
        AddFlow.settings(activity, R.id.settingsDeleteRoom);
        AddFlow.await(activity, RemoveRoomWelcomePage.class);
        AddFlow.press(activity, "Attic");
        AddFlow.next(activity);
        AddFlow.await(activity, RemoveRoomNoticePage.class);
        AddFlow.next(activity);
        AddFlow.await(activity, RemoveRoomLastPage.class);
        AppRun.awaitText(activity, activity.getString(R.string.page_delete_room_last_subtitle));
        assertNull(AddFlow.named(controller.getList("rooms"), "Attic"));
        AddFlow.finish(activity);
        assertTrue(HomeCenterState.getInstance().getApi().allGroups().stream().noneMatch(room -> room.getName().equals("Attic")));
    }

    @Test
    public void addsAndDeletesASection() {
        DebugActivity activity = AddFlow.fromSettings(R.id.settingsAddSection);
        AddFlow.await(activity, AddSectionPage.class);
        AddFlow.type(activity, "Cellar");
        AddFlow.next(activity);
        AddFlow.await(activity, AddSectionLastPage.class);
        AppRun.awaitText(activity, activity.getString(R.string.page_add_section_last_subtitle_success));
        assertTrue(AddFlow.named(controller.getList("sections"), "Cellar") != null);
        AddFlow.finish(activity);

        // the app lists the new section
        AddFlow.settings(activity, R.id.settingsRemoveSection);
        AddFlow.await(activity, DeleteSectionWelcomePage.class);
        AddFlow.press(activity, "Cellar");
        AddFlow.next(activity);
        AddFlow.await(activity, RemoveSectionNoticePage.class);
        AddFlow.next(activity);
        AddFlow.await(activity, RemoveSectionLastPage.class);
        AppRun.awaitText(activity, activity.getString(R.string.page_delete_section_last_subtitle));
        assertNull(AddFlow.named(controller.getList("sections"), "Cellar"));
        AddFlow.finish(activity);
        SparseArray<Section> sections = HomeCenterState.getInstance().getDeviceMap();
        for (int i = 0; i < sections.size(); i++) assertNotEquals("Cellar", sections.valueAt(i).getName());
    }
}
