package com.ralmefen.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralmefen.DebugActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.api.HcCommunicationManager;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Scene2;
import com.ralmefen.backend.model.Section;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.Request2;
import com.ralmefen.dispatch.actions.ResultEventAction;
import com.ralmefen.dispatch.actions.ResultFeedAction;
import com.ralmefen.dispatch.actions.SystemResultAction;
import com.ralmefen.dispatch.results.RoomListResult;
import com.ralmefen.dispatch.results.SceneListResult;
import com.ralmefen.dispatch.results.SectionListResult;
import com.ralmefen.stubs.ControllerStandIn;
import com.ralmefen.stubs.StandIns;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * What the app reads from the controller: the list results (rooms, scenes, sections) as their
 * handlers parse them, the home HomeDataParser builds from the interface data (sections holding
 * their rooms, rooms their devices and scenes), and refreshStates polling (each change reported
 * once, as "last" moves on; events reported on their devices).
 */
@RunWith(AppTestRunner.class)
public class HomeDataRulesTest {

    private static final int ALL = Integer.MAX_VALUE;
    private final ControllerStandIn controller = AppRun.standIns().controller;

    @Test
    public void listResultsParseTheControllersLists() throws Exception {
        AppRun.launchConnected();
        JsonObject home = ControllerStandIn.readData(StandIns.dataFile());
        List<Room> rooms = ((RoomListResult) send(new SystemResultAction())).getItems();
        // the unassigned room (id 0, no name) first, then the controller's rooms by id
        List<Integer> roomIds = ids(home, "rooms", o -> true);
        roomIds.add(0, 0);
        assertEquals(roomIds, collect(rooms, Room::getId));
        assertEquals("", rooms.get(0).getName());
        for (Room room : rooms.subList(1, rooms.size())) {
            JsonObject json = byId(home, "rooms", room.getId());
            assertEquals(json.get("name").getAsString(), room.getName());
            assertEquals(json.get("sectionID").getAsInt(), room.getSectionId().intValue());
        }
        // hidden scenes are left out
        List<Scene2> scenes = ((SceneListResult) send(new ResultEventAction())).getItems();
        assertEquals(ids(home, "scenes", o -> !o.has("visible") || o.get("visible").getAsBoolean()), collect(scenes, Scene2::getSceneId));
        assertEquals(byId(home, "scenes", scenes.get(0).getSceneId()).get("roomID").getAsInt(), scenes.get(0).getRoomId().intValue());
        // the controller's sections between the unassigned one (0) and the all-rooms one
        List<Integer> sectionIds = ids(home, "sections", o -> true);
        sectionIds.add(0, 0);
        sectionIds.add(ALL);
        assertEquals(sectionIds, collect(((SectionListResult) send(new ResultFeedAction())).getItems(), Section::getId));
    }

    @Test
    public void homeDataLinksDevicesToRoomsAndSections() throws Exception {
        controller.setDeviceRoom(23, 99); // a room the controller does not have
        AppRun.launchConnected();
        JsonObject home = ControllerStandIn.readData(StandIns.dataFile());
        HomeCenterState state = HomeCenterState.getInstance();
        // sections by sort order: all rooms first, unassigned last
        List<Integer> order = ids(home, "sections", o -> true);
        order.sort((a, b) -> byId(home, "sections", a).get("sortOrder").getAsInt() - byId(home, "sections", b).get("sortOrder").getAsInt());
        order.add(0, ALL);
        order.add(0);
        assertEquals(order, collect(state.getDevices(), Section::getId));
        int shown = state.getPluginMap().size();
        for (Section section : state.getDevices()) {
            if (section.getId() == ALL) {
                assertEquals(shown, section.devices.size());
                continue;
            }
            List<Integer> rooms = collect(section.rooms, Room::getId);
            List<Integer> expected = ids(home, "rooms", o -> o.get("sectionID").getAsInt() == section.getId());
            if (section.getId() == 0) expected.add(0);
            Collections.sort(rooms);
            assertEquals(expected, rooms);
            for (Room room : section.rooms) {
                List<Integer> devices = collect(room.devices, Device::getPort);
                List<Integer> inRoom = room.getId() == 0 ? new ArrayList<>(Arrays.asList(23))
                        : ids(home, "devices", o -> o.get("roomID").getAsInt() == room.getId() && o.get("id").getAsInt() != 23);
                inRoom.removeIf(id -> state.getPluginMap().get(id) == null);
                Collections.sort(devices);
                assertEquals("room " + room.getId(), inRoom, devices);
                assertEquals(ids(home, "scenes", o -> o.get("roomID").getAsInt() == room.getId()), sorted(collect(room.scenes, Scene2::getSceneId)));
            }
        }
        assertEquals(0, state.getPluginMap().get(23).getRoomId().intValue());
    }

    @Test
    public void refreshReportsEachChangeOnceAndEventsOnTheirDevices() {
        DebugActivity activity = AppRun.launchConnected();
        List<Integer> reported = Collections.synchronizedList(new ArrayList<>());
        activity.getRefreshManager().addDeviceListener(reported::addAll);
        int before = activity.getRefreshManager().last;
        controller.setDeviceProperty(21, "value", "45");
        AppRun.await("the change reported", () -> reported.contains(21), activity);
        assertTrue(activity.getRefreshManager().last > before);
        // a remote's key press (an event) is reported on the remote
        controller.pressRemoteKey(64, 2, "Pressed");
        AppRun.await("the key press reported", () -> reported.contains(64), activity);
        AppRun.waitFor(() -> false, 1000);
        assertEquals(1, Collections.frequency(reported, 21));
    }

    private static Object send(Request2<?> request) {
        HcSystem system = ConnectionManager.getCurrentSystem();
        return AppRun.answer(c -> HcCommunicationManager.getInstance().execute((Request2) request, system, c));
    }

    /** Ids (ascending) of the home's entries of this list that pass the filter. */
    private static List<Integer> ids(JsonObject home, String list, Predicate<JsonObject> filter) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : home.getAsJsonArray(list)) {
            if (filter.test(e.getAsJsonObject())) ids.add(e.getAsJsonObject().get("id").getAsInt());
        }
        return sorted(ids);
    }

    private static JsonObject byId(JsonObject home, String list, int id) {
        for (JsonElement e : home.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new AssertionError("no " + list + " " + id);
    }

    private static <T> List<Integer> collect(List<T> items, java.util.function.Function<T, Integer> id) {
        List<Integer> ids = new ArrayList<>();
        for (T item : items) ids.add(id.apply(item));
        return ids;
    }

    private static List<Integer> sorted(List<Integer> ids) {
        Collections.sort(ids);
        return ids;
    }
}
