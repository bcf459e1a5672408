package com.ralmefen.homea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;
import android.view.View;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.api.DeviceQuery;
import com.ralmefen.backend.helpers.HomeDataParser;
import com.ralmefen.backend.model.ColorDevice;
import com.ralmefen.backend.model.ColorDimmer;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.EnergyConsumption;
import com.ralmefen.backend.model.MultiValueDevice;
import com.ralmefen.backend.model.RollerShutter;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.SimpleActuator;
import com.ralmefen.backend.model.UpdateResult;
import com.ralmefen.stubs.ControllerStandIn;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the home pages rest on: which devices each page shows and how a room sums them up, how group
 * commands reach each kind of device, how refreshed changes land on the devices, energy totals,
 * and when a scene run is refused.
 */
@RunWith(AppTestRunner.class)
public class HomeRulesTest {

    private final ControllerStandIn controller = AppRun.standIns().controller;

    @Test
    public void pagesPickTheirDevicesAndRoomsSumThemUp() {
        DebugActivity activity = AppRun.launchConnected();
        HomeCenterState home = HomeCenterState.getInstance();
        DeviceQuery query = home.getApi();
        SparseArray<Device> devices = home.getPluginMap();
        Room living = home.getGroupMap().get(10);
        // lights (the RGB strip among them, the wall plug not), blinds, others
        assertEquals(Arrays.asList(20, 21, 27), ids(query.filterRoom(living, 1)));
        assertEquals(Arrays.asList(25), ids(query.filterRoom(living, 4)));
        List<Integer> others = ids(query.filterRoom(living, 8));
        assertTrue(others.contains(24));
        assertFalse(others.contains(20) || others.contains(25) || others.contains(27));
        // each kind gets its model, which picks its control
        assertTrue(devices.get(24) instanceof ColorDimmer && devices.get(24).isPlugDevice());
        assertFalse(devices.get(20).isPlugDevice());
        assertTrue(devices.get(21) instanceof SimpleActuator);
        assertTrue(devices.get(27) instanceof ColorDevice);
        assertTrue(devices.get(25) instanceof RollerShutter);
        assertTrue(devices.get(26) instanceof MultiValueDevice);
        // a room's light state: none, off, then on when one light is on
        assertNull(query.evaluateRoom(home.getGroupMap().get(14), 1, false));
        assertEquals(Boolean.FALSE, query.evaluateRoom(living, 1, false));
        controller.setDeviceProperty(21, "value", "45");
        AppRun.await("a living room light on", () -> Boolean.TRUE.equals(query.evaluateRoom(living, 1, false)), activity);
        assertEquals(15, DeviceQuery.averageIntValue(query.filterRoom(living, 1)));
        // a level for a group: the RGB strip's brightness, the dimmer's value
        ArrayList<Device> group = new ArrayList<>(Arrays.asList(devices.get(27), devices.get(22)));
        query.applyValueToAll(group, 50);
        AppRun.await("levels sent", () -> controller.getActionLog().containsAll(
                Arrays.asList("27 setBrightness 50", "22 setValue 50")), activity);
        // switching on a group with no switch in it sends nothing
        assertFalse(query.clearFlags(new ArrayList<>(Arrays.asList(devices.get(46)))));
    }

    @Test
    public void refreshedChangesLandOnTheDevices() throws Exception {
        DebugActivity activity = AppRun.launchConnected();
        SparseArray<Device> devices = HomeCenterState.getInstance().getPluginMap();
        JSONArray changes = new JSONArray("["
                + "{\"id\":21,\"type\":\"com.ralmefen.multilevelSwitch\",\"value\":\"120\"},"
                + "{\"id\":25,\"type\":\"com.ralmefen.FGRM222\",\"value\":\"150\"},"
                + "{\"id\":20,\"type\":\"com.ralmefen.binarySwitch\",\"value\":\"255\"},"
                + "{\"id\":24,\"type\":\"com.ralmefen.FGWPB121\",\"power\":\"85.5\"},"
                + "{\"id\":27,\"type\":\"com.ralmefen.FGRGBW441M\",\"color\":\"0,10,20,30\",\"currentProgramID\":\"2\"},"
                + "{\"id\":999,\"type\":\"com.ralmefen.binarySwitch\",\"value\":\"1\"}]");
        UpdateResult result = HomeDataParser.parseDeviceChanges(activity, changes, null, 0L);
        // values are held to each kind's range
        assertEquals(99, devices.get(21).getValueAsInt().intValue());
        assertEquals(100, devices.get(25).getValueAsInt().intValue());
        assertEquals(1, devices.get(20).getValueAsInt().intValue());
        assertEquals("85.5 W", devices.get(24).getPowerText());
        ColorDevice strip = (ColorDevice) devices.get(27);
        assertEquals(Arrays.asList(0, 10, 20, 30), Arrays.asList(strip.getColor().red, strip.getColor().green,
                strip.getColor().blue, strip.getColor().white));
        assertEquals(2, strip.getCurrentProgramId().intValue());
        assertTrue(result.changedDevices.containsAll(Arrays.asList(20, 21, 24, 25, 27)));
        assertFalse(result.changedDevices.contains(999));
    }

    @Test
    public void energyTotalsAreReadPerPeriod() throws Exception {
        EnergyConsumption energy = new EnergyConsumption(new JSONObject(
                "{\"id\":24,\"powerH\":0.5,\"powerD\":1.25,\"powerW\":7,\"powerM\":30.125,"
                        + "\"costH\":0.13,\"costD\":0.31,\"costW\":1.75,\"costM\":7.53}"));
        assertEquals("0.5 kWh", energy.getCostHourText());
        assertEquals("1.25 kWh", energy.getCostDayText());
        assertEquals("7 kWh", energy.getCostWeekText());
        assertEquals("30.12 kWh", energy.getCostMonthText());
        // a total the controller leaves out shows nothing
        assertEquals("", new EnergyConsumption(new JSONObject("{\"id\":24,\"powerH\":0.5}")).getCostMonthText());
    }

    @Test
    public void sceneRunIsRefusedDuringAnAlarmAndItsFailureIsShown() {
        DebugActivity activity = AppRun.launchConnected();
        HomeScreensTest.open(activity, activity.getString(R.string.MAIN_VIEW_SCENES), "Living room");
        View run = HomeScreensTest.control(activity, "Good morning").findViewById(R.id.play);
        activity.getSessionHelper().alarmActive = true;
        AppRun.click(run);
        assertEquals(activity.getString(R.string.start_scene_when_alarm), ShadowToast.getTextOfLatestToast());
        assertFalse(controller.getActionLog().contains("scene 5 start"));
        activity.getSessionHelper().alarmActive = false;
        controller.stop();
        AppRun.click(run);
        AppRun.await("the failure toast", () -> activity.getString(R.string.starting_scene_failed)
                .equals(ShadowToast.getTextOfLatestToast()), activity);
    }

    private static List<Integer> ids(List<Device> devices) {
        List<Integer> ids = new ArrayList<>();
        for (Device device : devices) ids.add(device.getPort());
        return ids;
    }
}
