package com.ralmefen.wear.images;

import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.wear.FailureCallback;
import com.ralmefen.wear.GetSceneData;
import com.ralmefen.wear.WearApp;
import com.ralmefen.wear.WearConnection;
import com.ralmefen.wear.WearMessage;

/**
 * Asks the phone for the icons of one controller's scenes. The phone answers each request with
 * an /IMAGE_PATH data item (WearMessenger.sendImage) that WearMessageListenerService stores.
 */
public class ScenesRequest {
    public static final String PATH = "/GET_SCENE_IMAGE";

    private final WearConnection connection;
    private final String hcSystemSerializedName;

    public ScenesRequest(WearConnection connection, String hcSystemSerializedName) {
        this.connection = connection;
        this.hcSystemSerializedName = hcSystemSerializedName;
    }

    public String getHcSystemSerializedName() {
        return hcSystemSerializedName;
    }

    public void requestImage(final String iconName) {
        String body = GsonProvider.getGson().toJson(new GetSceneData(iconName, hcSystemSerializedName));
        connection.sendMessage(PATH, new WearMessage(true, body, ""), new FailureCallback() {
            @Override
            public void onFailure() {
                WearApp.getInstance().log("icon request failed: " + iconName);
            }
        });
    }
}
