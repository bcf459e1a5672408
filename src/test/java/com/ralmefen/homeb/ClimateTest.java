package com.ralmefen.homeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.alarm.ClimateListFragment;
import com.ralmefen.alarm.RoomsListFragment;
import com.ralmefen.alarm.UnassignedListFragment;
import com.ralmefen.backend.baseControls.BaseControl;
import com.ralmefen.backend.customViews.dialogSelection.BarrelPicker;
import com.ralmefen.circularslider.RalmefenCircularSlider;
import com.ralmefen.climate.ui.HeatingZonesFragment;
import com.ralmefen.climate.ui.ManualModeFragment;
import com.ralmefen.climate.ui.VacationModeFragment;
import com.ralmefen.color.ThermostatRalmefenFragment;
import com.ralmefen.roomviews.ClimateRoomsFragment;
import com.ralmefen.roomviews.RoomsRoomsFragment;
import com.ralmefen.stubs.StandIns;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The climate page lists each kind of thermostat and sets setpoints and modes; the thermostat
 * screen sets temperature, time and protection; heating zones take manual and vacation modes.
 */
@RunWith(AppTestRunner.class)
public class ClimateTest {

    private final StandIns standIns = AppRun.standIns();

    @Before
    public void framesRunAsTheClockGoes() {
        // a page left behind animates on, and frames that run at once would never let the test go on
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void climatePageSetsAThermostatAndHeatingZonesTakeManualAndVacationModes() {
        DebugActivity activity = AppRun.launchConnected();
        AlarmTest.open(activity, activity.getString(R.string.MAIN_VIEW_CLIMATE), ClimateRoomsFragment.class);
        AppRun.awaitText(activity, "21.5 °C"); // the living room's temperature sensor on its tile
        AlarmTest.open(activity, "Bedroom", ClimateListFragment.class);
        for (String name : new String[] {"Air conditioner fan", "Air conditioner fan state"}) control(activity, name);
        View airConditioner = control(activity, "Air conditioner");

        AppRun.click(airConditioner.findViewById(R.id.thermostatTempValue));
        pick(activity, "27.0°C");
        AppRun.await("setpoint", () -> "27".equals(standIns.controller.getDeviceProperty(34, "targetLevel")), activity);
        AppRun.await("setpoint shown", () -> AppRun.texts(airConditioner).contains("27.0°C"), activity);

        AppRun.click(airConditioner.findViewById(R.id.stateSelectionButton));
        pick(activity, activity.getString(R.string.TXT_THERMOSTAT_SETPOINT_TYPE_COOLING_1));
        AppRun.await("mode", () -> "2".equals(standIns.controller.getDeviceProperty(34, "mode")), activity);
        AppRun.await("mode shown", () -> AppRun.texts(airConditioner).contains(activity.getString(R.string.TXT_THERMOSTAT_SETPOINT_TYPE_COOLING_1)), activity);

        AppRun.click(activity.findViewById(R.id.debugActivityHomeFragmentButton));
        AlarmTest.open(activity, activity.getString(R.string.MAIN_VIEW_CLIMATE), ClimateRoomsFragment.class);
        AppRun.await("zones button", () -> activity.findViewById(R.id.zonesButton) != null, activity);
        AppRun.click(activity.findViewById(R.id.zonesButton));
        AppRun.await("zones", () -> AppRun.fragment(activity, HeatingZonesFragment.class) != null
                && AppRun.texts(activity).contains("First floor"), activity);

        AppRun.click(activity.findViewById(R.id.manualModeButton));
        AppRun.await("manual mode", () -> AppRun.fragment(activity, ManualModeFragment.class) != null, activity);
        chooseZone(activity, "Ground floor");
        AppRun.click(activity.findViewById(R.id.temperatureButton));
        pick(activity, "25" + activity.getString(R.string.temperature_units_C));
        AppRun.click(activity.findViewById(R.id.timeButton));
        pick(activity, "2h ");
        AppRun.click(activity.findViewById(R.id.saveButton));
        AppRun.await("zone list", () -> AppRun.fragment(activity, HeatingZonesFragment.class) != null, activity);
        JsonObject ground = standIns.controller.getHeatingZone(1).getAsJsonObject("properties");
        assertEquals(25.0, ground.get("handTemperature").getAsDouble(), 0);
        assertTrue(ground.get("handTimestamp").getAsLong() > System.currentTimeMillis() / 1000 + 7000);
        AppRun.awaitText(activity, "25.0°" + activity.getString(R.string.temperature_units_C));

        // the zone's row ends its manual mode
        AppRun.click(row(activity, "Ground floor").findViewById(R.id.manualButton));
        AppRun.await("manual ended", () -> standIns.controller.getHeatingZone(1).getAsJsonObject("properties").get("handTimestamp").getAsLong() == 0, activity);

        AppRun.click(activity.findViewById(R.id.vacationModeButton));
        AppRun.await("vacation mode", () -> AppRun.fragment(activity, VacationModeFragment.class) != null, activity);
        chooseZone(activity, "First floor");
        AppRun.click(activity.findViewById(R.id.temperatureButton));
        pick(activity, "12" + activity.getString(R.string.temperature_units_C));
        AppRun.click(activity.findViewById(R.id.saveButton));
        AppRun.await("vacation", () -> standIns.controller.getHeatingZone(2).getAsJsonObject("properties").get("vacationTemperature").getAsDouble() == 12, activity);
    }

    @Test
    public void thermostatScreenSetsTimeProtectionAndTemperature() {
        DebugActivity activity = AppRun.launchConnected();
        AlarmTest.open(activity, activity.getString(R.string.MAIN_VIEW_ROOMS), RoomsRoomsFragment.class);
        AlarmTest.open(activity, "Living room", RoomsListFragment.class);
        AppRun.click(control(activity, "Living room head"));
        AppRun.await("thermostat screen", () -> AppRun.fragment(activity, ThermostatRalmefenFragment.class) != null, activity);
        AppRun.awaitText(activity, "Ground floor"); // its heating zone
        TextView time = (TextView) activity.findViewById(R.id.timeButton);
        assertEquals(activity.getString(R.string.hold), time.getText().toString());

        AppRun.click(time);
        pick(activity, "10m");
        AppRun.await("timed setpoint", () -> "ScheduleTimeSetting".equals(standIns.controller.getDeviceProperty(36, "thermostatState")), activity);
        assertTrue(last(standIns.controller.getActionLog()).contains("{\"type\":\"Minutes\",\"value\":10}"));
        AppRun.await("end time shown", () -> time.getText().toString().startsWith("Till"), activity);

        AlarmTest.slideSwitch(activity.findViewById(R.id.localProtectionSwitch), true);
        AppRun.await("protection", () -> "2".equals(standIns.controller.getDeviceProperty(36, "localProtectionState")), activity);

        RalmefenCircularSlider slider = (RalmefenCircularSlider) activity.findViewById(R.id.ralmefenCircularSlider);
        slider.setDesiredValue(23.5f);
        ((RalmefenCircularSlider.OnRalmefenSliderListener) ReflectionHelpers.getField(slider, "sliderListener")).onReleased();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16)); // sent once the user stops for 15 s
        AppRun.await("temperature", () -> "23.5".equals(standIns.controller.getDeviceProperty(36, "targetLevel")), activity);
        // the dial's override lasts the head's default party time, 120 minutes
        assertTrue(last(standIns.controller.getActionLog()).contains("{\"type\":\"Minutes\",\"value\":120}"));
        long end = Long.parseLong(standIns.controller.getDeviceProperty(36, "timestamp")) - System.currentTimeMillis() / 1000;
        assertTrue(end + " s", end > 7100 && end <= 7200);
    }

    @Test
    public void anUnassignedThermostatOpensItsOwnScreen() {
        standIns.controller.setDeviceRoom(36, 0);
        DebugActivity activity = AppRun.launchConnected();
        AlarmTest.open(activity, activity.getString(R.string.MAIN_VIEW_UNASSIGNED), UnassignedListFragment.class);
        AppRun.awaitText(activity, "Living room head");
        AppRun.click(control(activity, "Living room head"));
        AppRun.await("its thermostat screen", () -> AppRun.fragment(activity, ThermostatRalmefenFragment.class) != null
                && "Living room head".equals(((TextView) activity.findViewById(R.id.deviceName)).getText().toString()), activity);
    }

    /** The zone picker: ticks the zone and confirms. */
    private static void chooseZone(DebugActivity activity, String zone) {
        AppRun.click(activity.findViewById(R.id.zoneSelectButton));
        AppRun.await("zone picker", () -> AppRun.findText(dialogs(activity), zone) != null, activity);
        View name = AppRun.findText(dialogs(activity), zone);
        while (!name.hasOnClickListeners()) name = (View) name.getParent();
        AppRun.click(name);
        AppRun.click(dialogs(activity).findViewById(R.id.chooseButton));
        AppRun.await("zone picker closed", () -> dialogs(activity).findViewById(R.id.chooseButton) == null, activity);
    }

    /** Turns the barrel of the picker that shows to the item and presses OK. */
    static void pick(DebugActivity activity, String item) {
        AppRun.await("picker", () -> dialogs(activity).findViewById(R.id.modesList) != null, activity);
        BarrelPicker picker = (BarrelPicker) dialogs(activity).findViewById(R.id.modesList);
        List<?> items = ReflectionHelpers.getField(picker, "items");
        int index = -1;
        for (int i = 0; i < items.size(); i++) if (items.get(i).toString().startsWith(item)) index = i;
        if (index < 0) throw new AssertionError(item + " not in " + items);
        picker.setCurrentItemIndex(index);
        AppRun.click(dialogs(activity).findViewById(R.id.saveButton));
        AppRun.waitFor(() -> dialogs(activity).findViewById(R.id.modesList) == null, 3000);
    }

    private static View row(DebugActivity activity, String zone) {
        ListView list = (ListView) activity.findViewById(R.id.zoneList);
        View name = AppRun.findText(list, zone);
        while (name.getParent() != list) name = (View) name.getParent();
        return name;
    }

    static ViewGroup dialogs(DebugActivity activity) {
        return (ViewGroup) activity.findViewById(R.id.activityDialogContainer);
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    /** Pages down the room's device list until the control named so shows; returns that control. */
    static View control(DebugActivity activity, String name) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.mainDevicesViewPager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            AppRun.idle();
            View text = AppRun.findText(activity, name);
            if (text != null) {
                while (!(text instanceof BaseControl)) text = (View) text.getParent();
                return text;
            }
        }
        throw new AssertionError("no control " + name + " on " + AppRun.texts(activity));
    }
}
