package com.ralmefen.wear.converters;

import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.wear.ScenesList;
import com.ralmefen.wear.eventBus.ScenesDownloaded;

/**
 * Reads the scene list from the body of the phone's /SCENES message.
 */
public class ScenesListConverter {

    private ScenesListConverter() {
    }

    public static ScenesList convert(ScenesDownloaded event) {
        return GsonProvider.getGson().fromJson(event.getWearMessage().getBody(), ScenesList.class);
    }
}
