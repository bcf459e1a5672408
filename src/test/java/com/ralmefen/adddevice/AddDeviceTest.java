package com.ralmefen.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.backend.addDevice.AddDeviceListItem;
import com.ralmefen.backend.addDevice.AddDeviceTypes;
import com.ralmefen.backend.addDevice.pages.AddDeviceLastPage;
import com.ralmefen.backend.addDevice.pages.AddDeviceLearnPage;
import com.ralmefen.backend.addDevice.pages.AddDeviceWelcomePage;
import com.ralmefen.backend.addDevice.pages.ChooseRoomPage;
import com.ralmefen.backend.addDevice.pages.FailurePage;
import com.ralmefen.backend.addDevice.pages.FoundDevicePage;
import com.ralmefen.backend.addDevice.pages.NamePage;
import com.ralmefen.backend.addDevice.pages.SelectTypePage;
import com.ralmefen.parser.StatusParser;
import com.ralmefen.stubs.ControllerStandIn;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Adding a device from Settings, learn mode on the controller stand-in. */
@RunWith(AppTestRunner.class)
public class AddDeviceTest {

    private final ControllerStandIn controller = AppRun.standIns().controller;

    @Test
    public void addsTheDeviceLearnModeFindsFromSettings() {
        DebugActivity activity = AddFlow.fromSettings(R.id.settingsAddDevice);
        AddFlow.await(activity, AddDeviceWelcomePage.class);
        AddFlow.press(activity, activity.getString(R.string.devices_settings_add));
        AddFlow.await(activity, AddDeviceLearnPage.class);
        AppRun.awaitText(activity, "20");
        // the controller's status: configuring the device it found
        AppRun.awaitText(activity, activity.getString(R.string.page_learn_configuring_title));
        AddFlow.await(activity, FoundDevicePage.class);
        AppRun.awaitText(activity, activity.getString(AddDeviceTypes.DeviceType.WALL_PLUG_US.getNameResId()));
        AddFlow.next(activity);
        AddFlow.await(activity, SelectTypePage.class);
        AddFlow.press(activity, activity.getString(AddDeviceListItem.ControlType.LIGHT.getTextResId()));
        AddFlow.next(activity);
        AddFlow.await(activity, NamePage.class);
        AddFlow.type(activity, "Desk lamp");
        AddFlow.next(activity);
        AddFlow.await(activity, ChooseRoomPage.class);
        AddFlow.press(activity, "Kitchen");
        AddFlow.next(activity);
        AddFlow.await(activity, AddDeviceLastPage.class);
        AppRun.awaitText(activity, activity.getString(R.string.page_success_subtitle));

        JsonObject plug = AddFlow.device(controller, "Desk lamp");
        assertEquals("com.ralmefen.FGWPB121", plug.get("type").getAsString());
        assertEquals(11, plug.get("roomID").getAsInt());
        assertEquals(String.valueOf(AddDeviceListItem.ControlType.LIGHT.getAddDeviceListItemId()),
                controller.getDeviceProperty(AddFlow.id(plug), "deviceControlType"));
        AddFlow.finish(activity);
        assertTrue(AddFlow.shows(activity, "Desk lamp", activity.getString(R.string.MAIN_VIEW_ROOMS), "Kitchen"));
    }

    @Test
    public void aDeviceTheAppCannotReadGivesTheFailurePageWhoseRetryStartsOver() {
        JsonObject unknown = new JsonObject();
        unknown.addProperty("type", "unknown_device");
        controller.queueLearnDevice(unknown);
        DebugActivity activity = AddFlow.fromSettings(R.id.settingsAddDevice);
        AddFlow.press(activity, activity.getString(R.string.devices_settings_add));
        AddFlow.await(activity, FailurePage.class);
        AppRun.awaitText(activity, activity.getString(R.string.add_device_update_error));
        AddFlow.press(activity, activity.getString(R.string.retry));
        AddFlow.await(activity, AddDeviceWelcomePage.class);
    }

    @Test
    public void learnModeFindingNothingEndsWithTheCountdown() {
        controller.queueLearnDevice(null);
        DebugActivity activity = AddFlow.fromSettings(R.id.settingsAddDevice);
        AddFlow.press(activity, activity.getString(R.string.devices_settings_add));
        AddFlow.await(activity, AddDeviceLearnPage.class);
        assertTrue(AppRun.waitFor(() -> AddFlow.page(activity) instanceof AddDeviceWelcomePage, 40000));
        assertEquals("IDLE", controller.getLearnStatus());
        assertTrue(controller.getActionLog().contains("1 stopAddingDevices"));
    }

    @Test
    public void aBusyControllerKeepsTheWelcomePage() {
        controller.queueLearnDevice(null);
        DebugActivity activity = AddFlow.fromSettings(R.id.settingsAddDevice);
        // another phone puts the controller into learn mode
        controller.startLearnMode();
        AppRun.await("learn mode", () -> StatusParser.getCurrentStatus().equals("ZWAVE_LEARN_MODE_ADDING"), activity);
        AddFlow.press(activity, activity.getString(R.string.devices_settings_add));
        assertEquals(activity.getString(R.string.hc_busy), ShadowToast.getTextOfLatestToast());
        assertTrue(AddFlow.page(activity) instanceof AddDeviceWelcomePage);
    }
}
