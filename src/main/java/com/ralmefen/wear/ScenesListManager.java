package com.ralmefen.wear;

import android.content.Context;

/**
 * Phone side: keeps the watch's scene list current. Each updated list (SceneCache found the
 * controller's scenes changed) is remembered and sent to the watch.
 */
public class ScenesListManager {
    private static ScenesListManager instance;

    private final Context context;
    private ScenesList current;

    private ScenesListManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ScenesListManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScenesListManager(context);
        }
        return instance;
    }

    public void update(ScenesList scenesList) {
        current = scenesList;
        WearMessenger.getInstance(context).sendScenes(scenesList);
    }

    /**
     * The list last sent, or null before the first update.
     */
    public ScenesList getCurrent() {
        return current;
    }
}
