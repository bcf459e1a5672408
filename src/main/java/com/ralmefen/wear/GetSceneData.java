package com.ralmefen.wear;

/**
 * Names one scene icon of one controller. The watch sends it to ask for the icon
 * (ScenesRequest); the phone returns it as the "GetSceneData" string of the /IMAGE_PATH data
 * item that carries the icon as an asset.
 */
public class GetSceneData {
    private String sceneIconName;
    private String hcSystemSerializedName;

    public GetSceneData(String sceneIconName, String hcSystemSerializedName) {
        this.sceneIconName = sceneIconName;
        this.hcSystemSerializedName = hcSystemSerializedName;
    }

    public String getSceneIconName() {
        return sceneIconName;
    }

    public String getHcSystemSerializedName() {
        return hcSystemSerializedName;
    }
}
