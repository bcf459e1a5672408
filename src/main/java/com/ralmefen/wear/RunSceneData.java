package com.ralmefen.wear;

/**
 * Body of the watch's /SCENE_CLICKED request: which scene to run, on which controller.
 */
public class RunSceneData {
    private Integer sceneId;
    private String hcSystemSerializedName;

    public RunSceneData(Integer sceneId, String hcSystemSerializedName) {
        this.sceneId = sceneId;
        this.hcSystemSerializedName = hcSystemSerializedName;
    }

    public Integer getSceneId() {
        return sceneId;
    }

    public String getHcSystemSerializedName() {
        return hcSystemSerializedName;
    }
}
