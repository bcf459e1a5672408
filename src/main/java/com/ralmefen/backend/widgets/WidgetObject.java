package com.ralmefen.backend.widgets;

/**
 * Older scene widget payload, kept inside AppWidgetProperties JSON as "widgetObject":
 * {"sceneId": 12, "iconName": "scene_icon"}. Only read when a legacy widget is converted.
 */
@Deprecated
public class WidgetObject {
    private int sceneId;
    private String iconName;

    public int getSceneId() {
        return sceneId;
    }

    /**
     * The legacy id is the scene id.
     */
    public void setId(int sceneId) {
        this.sceneId = sceneId;
    }

    public String getIconName() {
        return iconName;
    }
}
