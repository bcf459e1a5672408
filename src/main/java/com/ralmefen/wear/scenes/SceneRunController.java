package com.ralmefen.wear.scenes;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralmefen.wear.SceneItem;
import com.ralmefen.wear.ScenesList;
import com.ralmefen.wear.images.ImageLoader;
import com.ralmefen.wear.images.ScenesRequest;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

/**
 * Fetches the icons of the listed scenes that the watch has not stored yet: it asks the phone for
 * one icon at a time, REQUEST_INTERVAL_MS apart, while the list is on screen. pause() holds the
 * requests (the list left the screen), resume() lets start() go on, stop() ends them for good.
 */
public class SceneRunController {
    private static final long REQUEST_INTERVAL_MS = 250;

    private final ScenesRequest request;
    private final ImageLoader imageLoader;
    private final ScenesList scenesList;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Deque<String> queue = new ArrayDeque<>();
    private final Set<String> requested = new HashSet<>();
    private boolean paused;
    private boolean stopped;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (paused || stopped || queue.isEmpty()) {
                return;
            }
            request.requestImage(queue.poll());
            handler.postDelayed(this, REQUEST_INTERVAL_MS);
        }
    };

    public SceneRunController(ScenesRequest request, ImageLoader imageLoader, ScenesList scenesList) {
        this.request = request;
        this.imageLoader = imageLoader;
        this.scenesList = scenesList;
    }

    /**
     * Queues each missing icon once and starts asking; does nothing while paused or once stopped.
     */
    public void start() {
        if (paused || stopped || scenesList.getScenes() == null) {
            return;
        }
        String hcName = request.getHcSystemSerializedName();
        for (SceneItem scene : scenesList.getScenes()) {
            String icon = scene.getIconName();
            if (!TextUtils.isEmpty(icon) && !imageLoader.hasImage(hcName, icon) && requested.add(icon)) {
                queue.add(icon);
            }
        }
        handler.removeCallbacks(next);
        handler.post(next);
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(next);
    }

    public void resume() {
        paused = false;
    }

    public void stop() {
        stopped = true;
        queue.clear();
        handler.removeCallbacks(next);
    }
}
