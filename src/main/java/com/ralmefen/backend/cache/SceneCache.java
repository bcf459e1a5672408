/*
 * Keeps, per home center serial, a list of scene keys (id, name, icon name) as a JSON array of
 * WearScenes in Prefs under "WEAR_SCENES", and rebuilds that list from fresh scene data. Every
 * read parses the whole stored array and every save rewrites all of it, so no state is held
 * between calls besides prefs and gson. buildSceneItems is the main path. The first time it sees a
 * serial it stores all prepared scenes. Later calls keep the saved selection and order, refresh
 * names and icons, and call the listener only when the result differs.
 */
package com.ralmefen.backend.cache;

import android.util.Log;
import android.util.SparseArray;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.icons.download.SceneIcon;
import com.ralmefen.backend.model.Scene2;
import com.ralmefen.backend.widgets.scene.SceneWidgetLoader;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.wear.ScenesList;
import com.ralmefen.wear.SceneKey;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the current state of customizable scenes for wear, per home center.
 */
public class SceneCache {

    /**
     * Resolved once per instance from the service locator; every read and write of the scene store
     * goes through it.
     */
    private Prefs prefs = ServiceLocator.getInstance().getPrefs();
    private Gson gson = GsonProvider.getGson();

    public SceneCache() {
    }

    /**
     * Example: saved keys [3, 7] and current scenes 3 (renamed), 7 (now PIN protected) and 9. The
     * rebuilt keys hold only 3 with its new name, so the lists differ, the entry is saved and the
     * listener is called. Scenes absent from the saved keys, like 9, are never added on this path.
     */
    public void buildSceneItems(String homeCenterSerialName, List<Scene2> scenes, SparseArray<SceneIcon> icons, ScenesUpdateListener updateListener) {
        List<Scene2> sortedScenes = new SceneWidgetLoader().prepareScenes(scenes);
        // The first build for a serial stores without calling the listener.
        if (hasScenesFor(homeCenterSerialName)) {
            List<SceneKey> savedScenes = getSceneItems(homeCenterSerialName);
            // Keeps the saved order and drops saved scenes that no longer exist or are now PIN
            // protected.
            List<Scene2> newScenes = filterByKeys(sortedScenes, savedScenes);
            List<SceneKey> newKeys = toSceneKeys(newScenes, icons);
            if (!sameScenes(savedScenes, newKeys)) {
                Log.v("MSG MOBILE", "Scenes cache scenes changed, saving and notifying listener!");
                saveSceneItems(homeCenterSerialName, newKeys);
                updateListener.onScenesUpdated(new ScenesList(newKeys, homeCenterSerialName));
            }
        } else {
            // This first store takes every scene returned by prepareScenes, whatever its PIN flag.
            storeSceneItems(homeCenterSerialName, toSceneKeys(sortedScenes, icons));
        }
    }

    private boolean hasScenesFor(String homeCenterSerialName) {
        // Looks for an entry whose serial matches exactly among the parsed stored entries.
        return hasWearEntry(homeCenterSerialName);
    }

    private List<SceneKey> getSceneItems(String homeCenterSerialName) {
        List<WearScenes> sceneItems = readWearScenes();
        for (WearScenes entry : sceneItems) {
            // Returns the first matching entry's own list, not a copy; an unknown serial gives a
            // new empty list.
            if (entry.getHcSerializedName().equals(homeCenterSerialName))
                return entry.getSceneList();
        }
        return new ArrayList<>();
    }

    private List<Scene2> filterByKeys(List<Scene2> allScenes, List<SceneKey> keys) {
        List<Scene2> filtered = new ArrayList<>();
        for (SceneKey k : keys) {
            Scene2 scene = findScene(allScenes, k);
            if (scene == null) continue;
            if (scene.getProtectedByPin()) continue;
            filtered.add(scene);
        }
        return filtered;
    }

    /**
     * Public and static so callers can build keys without a cache instance; key order follows the
     * input list.
     */
    public static List<SceneKey> toSceneKeys(List<Scene2> scenes, SparseArray<SceneIcon> sceneIcons) {
        List<SceneKey> sceneKeys = new ArrayList<>();
        for (Scene2 s : scenes) {
            String iconBinaryName = resolveIconName(sceneIcons, s);
            sceneKeys.add(new SceneKey(s.getSceneId(), s.getName(), iconBinaryName));
        }
        return sceneKeys;
    }

    /**
     * Order matters: the same keys in a different order count as a change; per-element equality is
     * SceneKey.equals.
     */
    private boolean sameScenes(List<SceneKey> oldScenes, List<SceneKey> newScenes) {
        if (oldScenes.size() != newScenes.size()) return false;
        for (int i=0; i<oldScenes.size(); i++) {
            SceneKey oldScene = oldScenes.get(i);
            SceneKey newScene = newScenes.get(i);
            if (!oldScene.equals(newScene)) return false;
        }
        return true;
    }

    /**
     * Read-modify-write of the whole stored array. It replaces the matching entry's keys in place
     * or appends a new entry, then writes every entry back.
     */
    private void saveSceneItems(String homeCenterSerialName, List<SceneKey> sceneItems) {
        List<WearScenes> scenes = readWearScenes();
        // findEntry takes the last entry with this serial, whereas getSceneItems reads the first;
        // clear and addAll edit that list inside scenes, so the serialized array carries the
        // change.
        List<SceneKey> entry = findEntry(homeCenterSerialName, scenes);
        if (entry != null) {
            entry.clear();
            entry.addAll(sceneItems);
        } else
            scenes.add(new WearScenes(homeCenterSerialName, sceneItems));
        String saved = gson.toJson(scenes);
        prefs.putEncryptedHcSystem("WEAR_SCENES", saved);
    }

    private void storeSceneItems(String homeCenterSerialName, List<SceneKey> items) {
        saveSceneItems(homeCenterSerialName, items);
    }

    private List<WearScenes> readWearScenes() {
        // A missing key yields "[]", which parses to an empty list.
        String serializedScenes = prefs.getHcSystemOrDefault("WEAR_SCENES", "[]");
        List<WearScenes> savedScenes = new ArrayList<>();
        try {
            savedScenes = gson.fromJson(serializedScenes, new TypeToken<List<WearScenes>>() {
            }.getType());
        } catch (Exception e) {
            BaseApplication.logException(e);
        }
        // Gson returns null for empty input, hence this guard.
        if (savedScenes == null) return new ArrayList<>();
        return savedScenes;
    }

    private Scene2 findScene(List<Scene2> scenes, SceneKey key) {
        for (Scene2 scene : scenes) {
            // Matches on scene id only; the first scene with that id wins.
            if (scene.getSceneId().equals(key.getSceneId())) {
                BaseApplication.logCustom("MSG MOBILE", "found scene: " + scene.getName() + " pin? " + scene.getProtectedByPin());
                return scene;
            }
        }
        return null;
    }

    private static String resolveIconName(SparseArray<SceneIcon> sceneIcons, Scene2 s) {
        // Fallback name used when the icon array has no entry for the scene's icon id, e.g. icon
        // id 7 with only 5 present gives "scena" plus a log line.
        String iconName = "scena";
        SceneIcon sceneIcon = sceneIcons.get(s.getIconId());
        if (sceneIcon != null)
            iconName = sceneIcon.getName();
        else {
            BaseApplication.logCustom("MSG MOBILE", "ICON SCENE NULL: " + s.getIconId());
        }
        return iconName;
    }

    private List<SceneKey> findEntry(String hcName, List<WearScenes> scenes) {
        List<SceneKey> result = null;
        for (WearScenes entry : scenes) {
            if (entry.getHcSerializedName().equals(hcName))
                result = entry.getSceneList();
        }
        return result;
    }

    /**
     * Overwrites this serial's keys with all given scenes, without comparing or notifying.
     */
    public void saveScenes(String hcName, List<Scene2> scenes, SparseArray<SceneIcon> icons) {
        saveSceneItems(hcName, toSceneKeys(scenes, icons));
    }

    public boolean hasWearEntry(String hcName) {
        List<WearScenes> scenes = readWearScenes();
        for (WearScenes entry : scenes) {
            if (entry.getHcSerializedName().equals(hcName))
                return true;
        }
        return false;
    }

    public ScenesList getScenesList(String hcName) {
        List<SceneKey> scenes = getSceneItems(hcName);
        BaseApplication.logCustom("MSG MOBILE", "scenes size: " + scenes.size());
        return new ScenesList(scenes, hcName);
    }

    /**
     * An unknown serial yields an empty id list.
     */
    public List<Integer> getSceneIds(String hcSerialName) {
        List<Integer> ids = new ArrayList<>();
        List<SceneKey> scenes = getSceneItems(hcSerialName);
        for (SceneKey k : scenes) {
            ids.add(k.getSceneId());
        }
        return ids;
    }
}
