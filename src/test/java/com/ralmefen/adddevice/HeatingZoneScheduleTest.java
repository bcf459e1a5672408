package com.ralmefen.adddevice;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.JsonObject;
import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.addDevice.heatingZone.HeatingZoneWeekdayPage;
import com.ralmefen.backend.addDevice.heatingZone.HeatingZoneWeekendPage;
import com.ralmefen.backend.addDevice.heatingZone.ZoneNamePage;
import com.ralmefen.backend.baseControls.BaseControl;
import com.ralmefen.backend.model.thermostat.ThermostatDevice2;
import com.ralmefen.color.ThermostatRalmefenFragment;
import com.ralmefen.stubs.ControllerStandIn;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A heating-zone schedule created, then edited, from the thermostat screen's schedule button. */
@RunWith(AppTestRunner.class)
public class HeatingZoneScheduleTest {

    private final ControllerStandIn controller = AppRun.standIns().controller;

    @Test
    public void createsAndEditsTheHeadsScheduleFromTheThermostatScreen() {
        controller.setDeviceProperty(36, "heatingZoneId", "0"); // the living room's head in no zone yet
        DebugActivity activity = AppRun.launchConnected();
        thermostat(activity, activity.getString(R.string.create_schedule));

        schedule(activity, "Living zone");
        JsonObject zone = AddFlow.named(controller.getList("heatingZones"), "Living zone");
        assertEquals("[10]", zone.getAsJsonObject("properties").get("rooms").toString());
        assertEquals(8, zone.getAsJsonObject("properties").getAsJsonObject("saturday").getAsJsonObject("day").get("hour").getAsInt());

        // the room's head joins the new zone, and its schedule button now edits that zone
        AppRun.await("head in the zone", () -> AddFlow.id(zone) == ((ThermostatDevice2) HomeCenterState.getInstance().getPluginMap().get(36)).getHeatingZoneId(), activity);
        thermostat(activity, "Living zone");
        schedule(activity, "Day zone");
        AppRun.awaitText(activity, "Day zone");
        assertEquals("Day zone", controller.getHeatingZone(AddFlow.id(zone)).get("name").getAsString());
    }

    /** Opens the living room head's thermostat screen, which shows its schedule's name. */
    private static void thermostat(DebugActivity activity, String schedule) {
        AddFlow.shows(activity, "Living room head", activity.getString(R.string.MAIN_VIEW_ROOMS), "Living room");
        View head = AppRun.findText(activity, "Living room head");
        while (!(head instanceof BaseControl)) head = (View) head.getParent();
        AppRun.click(head);
        AppRun.await("thermostat screen", () -> AppRun.fragment(activity, ThermostatRalmefenFragment.class) != null, activity);
        AppRun.awaitText(activity, schedule);
    }

    /** The schedule button's pages: the zone's name, its weekday and weekend times, back to the thermostat. */
    private static void schedule(DebugActivity activity, String name) {
        AppRun.click(activity.findViewById(R.id.scheduleName));
        AddFlow.await(activity, ZoneNamePage.class);
        AddFlow.type(activity, name);
        AddFlow.next(activity);
        AddFlow.await(activity, HeatingZoneWeekdayPage.class);
        AddFlow.next(activity);
        AddFlow.await(activity, HeatingZoneWeekendPage.class);
        AddFlow.next(activity);
        AppRun.await("thermostat screen", () -> AddFlow.page(activity) == null
                && AppRun.fragment(activity, ThermostatRalmefenFragment.class) != null, activity);
    }
}
