/*
 * Downloads scenes, rooms, sections and an icon map for the scene widget in one batch, then groups
 * the scenes by section and room and returns a filtered, ordered list. load queues four requests,
 * and each response callback stores its list in a field and reports to onPartDownloaded, which
 * adds a per-part value to loadedMask and counts responses. When the mask reaches its all-success
 * total, buildSortedScenes joins and sorts the lists and the result goes with the icons to the
 * download listener. Once all four responses are in and any of them failed, the error listener is
 * called instead.
 */
package com.ralmefen.backend.widgets.scene;

import android.util.Log;
import android.util.SparseArray;

import com.ralmefen.backend.api.DeviceQuery;
import com.ralmefen.backend.api.HcCommunicationManager;
import com.ralmefen.backend.api.PendingRequest;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.icons.download.SceneIcon;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Scene2;
import com.ralmefen.backend.model.Section;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.ResultEventAction;
import com.ralmefen.dispatch.actions.ResultFeedAction;
import com.ralmefen.dispatch.actions.ResultStatusAction;
import com.ralmefen.dispatch.actions.SystemResultAction;
import com.ralmefen.dispatch.results.RoomListResult;
import com.ralmefen.dispatch.results.SceneListResult;
import com.ralmefen.dispatch.results.SectionListResult;
import com.ralmefen.dispatch.results.IconMapResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SceneWidgetLoader {
    /**
     * These lists are filled by the response callbacks, and buildSortedScenes later changes rooms,
     * sections and their nested lists in place.
     */
    private List<Room> rooms;
    private List<Section> sections;
    private List<Scene2> scenes;
    private SparseArray<SceneIcon> icons;
    private ErrorListener errorCallback;
    private ScenesDownloadListener callback;
    // Each successful part adds its own bit (1, 2, 4, 8); a failed part subtracts 100.
    private int loadedMask = 0;
    /**
     * Counts every response, success or failure, because loadFailed needs to know that all four
     * requests have answered.
     */
    private int responseCount = 0;

    /**
     * Only starts the requests, and results arrive later through the callbacks below. Both
     * listeners must be set before any response comes back, since onPartDownloaded calls them
     * without null checks.
     */
    public void load(HcSystem savedData, HcCommunicationManager communicationManager, ScenesDownloadListener callback, ErrorListener errorCallback) {
        this.callback = callback;
        this.errorCallback = errorCallback;
        Log.v("MSG MOBILE", "getSortedScenes: " + savedData);
        responseCount = 0;
        List<PendingRequest<?, ?>> requestData = buildRequests();
        communicationManager.batchExecute(requestData, savedData);
    }

    /**
     * Runs once per response. Success can only be reported on the response that brings the sum to
     * 15, and failure only on the fourth response: with one failed part, e.g. 1 + 2 + 4 - 100 =
     * -93, the fourth response triggers onError.
     */
    private void onPartDownloaded(int mask) {
        responseCount++;
        BaseApplication.logCustom("WIDGETS", "onDownloaded: " + mask);
        loadedMask += mask;
        if (allLoaded()) {
            BaseApplication.logCustom("WIDGETS", "ALL DOWNLOADED!");
            // An exception while grouping or sorting, or one thrown by the download listener
            // itself, is logged and turned into an error callback.
            try {
                List<Scene2> sceneList = buildSortedScenes();
                BaseApplication.logCustom("WIDGETS", "sorted scenes size: " + sceneList);
                callback.OnScenesDownloaded(sceneList, icons);
            } catch (Exception e) {
                BaseApplication.logException(e);
                errorCallback.onError();
            }
        } else {
            if(loadFailed())
                errorCallback.onError();
        }
    }

    private boolean allLoaded() {
        // 15 is 1 + 2 + 4 + 8, so it is reached when icons, scenes, rooms and sections have all
        // succeeded, and a single -100 keeps the sum below it.
        return loadedMask == 15;
    }

    private boolean loadFailed() {
        // The success values add up to at most 15, so any -100 makes the sum negative. With one
        // response per request, a sum of zero or less after four responses means at least one part
        // failed.
        return responseCount == 4 && loadedMask<=0;
    }

    /**
     * The list order does not matter to the loader, because each part is told apart by the value
     * it reports rather than by when it arrives.
     */
    private List<PendingRequest<?, ?>> buildRequests() {
        PendingRequest<ResultEventAction, SceneListResult> scenesRequestData = scenesRequest();
        PendingRequest<SystemResultAction, RoomListResult> roomsRequestData = roomsRequest();
        PendingRequest<ResultFeedAction, SectionListResult> sectionsRequestData = sectionsRequest();
        PendingRequest<ResultStatusAction, IconMapResult> iconsRequestData = iconsRequest();

        List<PendingRequest<?, ?>> requestData = new ArrayList<>();
        requestData.add(scenesRequestData);
        requestData.add(roomsRequestData);
        requestData.add(sectionsRequestData);
        requestData.add(iconsRequestData);
        return requestData;
    }

    /**
     * Scenes report 2, icons 1, rooms 4 and sections 8, and a failure of any of them reports -100.
     */
    private PendingRequest<ResultEventAction, SceneListResult> scenesRequest() {
        return new PendingRequest<>(new ResultEventAction(), new ResponseCallback<SceneListResult, ApiException>() {
            @Override
            public void onFailure(ApiException failure) {
                handleError(failure);
            }

            @Override
            public void onSuccess(SceneListResult result) {
                handleScenes(result);
            }

            public void handleScenes(SceneListResult scenesResult) {
                BaseApplication.logCustom("WIDGETS", "SCENES: " + scenesResult.getItems().size());
                scenes = scenesResult.getItems();
                onPartDownloaded(2);
            }

            public void handleError(ApiException e) {
                onPartDownloaded(-100);
            }
        });
    }

    private PendingRequest<ResultStatusAction, IconMapResult> iconsRequest() {
        return new PendingRequest<>(new ResultStatusAction(), new ResponseCallback<IconMapResult, ApiException>() {
            @Override
            public void onFailure(ApiException failure) {
                handleError(failure);
            }

            @Override
            public void onSuccess(IconMapResult result) {
                handleIcons(result);
            }

            public void handleIcons(IconMapResult iconMap) {
                BaseApplication.logCustom("WIDGETS", "ICONS: " + iconMap.getIcons().size());
                icons = iconMap.getIcons();
                onPartDownloaded(1);
            }

            public void handleError(ApiException e) {
                onPartDownloaded(-100);
            }
        });
    }

    public PendingRequest<ResultFeedAction, SectionListResult> sectionsRequest() {
        return new PendingRequest<>(new ResultFeedAction(), new ResponseCallback<SectionListResult, ApiException>() {
            @Override
            public void onFailure(ApiException failure) {
                handleError(failure);
            }

            @Override
            public void onSuccess(SectionListResult result) {
                handleSections(result);
            }

            public void handleSections(SectionListResult sectionsResult) {
                BaseApplication.logCustom("WIDGETS", "SECTIONS: " + sectionsResult.getItems().size());
                sections = sectionsResult.getItems();
                onPartDownloaded(8);
            }

            public void handleError(ApiException e) {
                onPartDownloaded(-100);
            }
        });
    }

    private PendingRequest<SystemResultAction, RoomListResult> roomsRequest() {
        return new PendingRequest<>(new SystemResultAction(), new ResponseCallback<RoomListResult, ApiException>() {
            @Override
            public void onFailure(ApiException failure) {
                handleError(failure);
            }

            @Override
            public void onSuccess(RoomListResult result) {
                handleRooms(result);
            }

            public void handleRooms(RoomListResult roomsResult) {
                BaseApplication.logCustom("WIDGETS", "ROOMS: " + roomsResult.getItems().size());
                rooms = roomsResult.getItems();
                logRooms();
                onPartDownloaded(4);
            }

            public void handleError(ApiException e) {
                Log.v("MSG MOBILE", "error rooms: " + e);
                onPartDownloaded(-100);
            }
        });
    }

    /**
     * Adds one placeholder room and one placeholder section, both with empty names and
     * Integer.MAX_VALUE, to the downloaded lists themselves (the section at the head), so they
     * take part in the matching below. Only scenes reachable through a section and a room are
     * collected, and then magic and hidden scenes are dropped.
     */
    private List<Scene2> buildSortedScenes() {
        Room noRoom = new Room(0, "", Integer.MAX_VALUE, 0, 0, 0, 0, 0, 0);
        rooms.add(noRoom);

        Section noSection = new Section(0, "", Integer.MAX_VALUE);
        sections.add(0, noSection);


        attachRoomsAndScenes();
        return removeHidden(removeMagicScenes(collectScenes()));
    }

    /**
     * Filters a copy, so the caller's list is left unchanged. Unlike buildSortedScenes, it does no
     * grouping or sorting.
     */
    public List<Scene2> prepareScenes(List<Scene2> scenes){
        List<Scene2> preparedScenes = new ArrayList<Scene2>();
        preparedScenes.addAll(scenes);
        preparedScenes = removeMagicScenes(preparedScenes);
        return removeHidden(preparedScenes);
    }

    /**
     * Builds a new list and does not change the input. The type is compared as an exact string,
     * and a scene whose getType() returns null would throw NullPointerException here.
     */
    public List<Scene2> removeMagicScenes(List<Scene2> scenes) {
        List<Scene2> scenes2 = new ArrayList<>();
        Iterator<Scene2> iterator = scenes.iterator();
        while (iterator.hasNext()) {
            Scene2 scene2 = iterator.next();
            if(!scene2.getType().equals("com.ralmefen.magicScene")){
                scenes2.add(scene2);
            }
        }

        return scenes2;
    }

    /**
     * Keeps the input order and returns a new list.
     */
    public List<Scene2> removeHidden(List<Scene2> scenes) {
        List<Scene2> scenes2 = new ArrayList<>();
        Iterator<Scene2> iterator = scenes.iterator();
        while (iterator.hasNext()) {
            Scene2 scene2 = iterator.next();
            if(!scene2.isHidden()){
                scenes2.add(scene2);
            }
        }

        return scenes2;
    }

    private void logRooms() {
        BaseApplication.logCustom("WIDGETS", "\nROOMS\n");
        for (Room r : rooms) {
            BaseApplication.logCustom("WIDGETS", "room: " + r.getName() + " " + r.getNumber());
        }
    }

    /**
     * Sections and rooms are sorted before rooms are attached, so each section's room list is
     * filled in room order and is then sorted again. A room whose section id matches no section
     * ends up in no section. Each room's scenes list must already exist, unlike section.rooms,
     * which is created here on first use.
     */
    private void attachRoomsAndScenes() {
        DeviceQuery.sortByOrder(sections);
        DeviceQuery.sortByOrder(rooms);

        for (Room room : rooms) {
            Section section = findSectionById(room.getSectionId());
            if (section != null) {
                BaseApplication.logCustom("WIDGETS", "room: " + room.getName() + " added to section: " + section.getName());
                if (section.rooms == null) {
                    section.rooms = new ArrayList<>();
                }
                section.rooms.add(room);
            }
        }

        for (Section section : sections) {
            if (section.rooms != null)
                DeviceQuery.sortByOrder(section.rooms);
        }

        // Scenes whose room id matches no room are dropped silently. Each lookup is a linear
        // search over rooms.
        for (Scene2 scene : scenes) {
            Room room = findRoomById(scene.getRoomId());
            if (room != null) {
                BaseApplication.logCustom("WIDGETS", "scene: " + scene.getName() + " added to room: " + room.getName());
                room.scenes.add(scene);
            }
        }

        for (Room room : rooms) {
            DeviceQuery.sortByOrder(room.scenes);
        }
    }

    /**
     * The output follows section order, then room order within each section, then scene order
     * within each room. Rooms outside every section contribute nothing.
     */
    private List<Scene2> collectScenes() {
        List<Scene2> scenes = new ArrayList<>();
        for (Section section : sections) {
            if (section.rooms == null)
                continue;

            for (Room room : section.rooms) {
                for (Scene2 scene : room.scenes) {
                    Log.v("MSG MOBILE", scene.getName() + " " + scene.getSceneId());
                    scenes.add(scene);
                }
            }
        }

        return scenes;
    }

    /**
     * Returns the first room with this id, or null. The int argument is boxed for the equals call
     * on getId().
     */
    private Room findRoomById(int id) {
        for (Room room : rooms) {
            if (room.getId().equals(id))
                return room;
        }
        return null;
    }

    /**
     * Returns the first section with this id, or null if there is none.
     */
    private Section findSectionById(int id) {
        BaseApplication.logCustom("WIDGETS", "find section with id: " + id);
        for (Section section : sections) {
            if (section.getId().equals(id)) {
                return section;
            }
        }
        return null;
    }
}
