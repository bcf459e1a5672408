/*
 * Holds the older widget data model: an id, a title, an active flag, an HcSystem and a
 * WidgetObject, with plain getters and setters. WidgetHelper reads stored JSON into this class
 * when a widget record lacks an hcSystemKey. It then builds a SceneWidget from the title, widget
 * id, scene id and icon name kept here.
 */
package com.ralmefen.backend.widgets;

import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.model.hc_system.HcSystemFactoryHolder;

@Deprecated
public class AppWidgetProperties {
    /**
     * New instances start active; only setActive changes this.
     */
    private boolean active = true;
    private int widgetId;
    private String title;
    private HcSystem hcSystem;

    private WidgetObject widgetObject;

    public AppWidgetProperties() {
        widgetObject = new WidgetObject();
        // Starts with an empty system from the shared factory instead of null.
        hcSystem = HcSystemFactoryHolder.getInstance().createEmpty();
    }

    /**
     * Leaves widgetObject and hcSystem null. Only the no-argument constructor creates them, and
     * toString allows either to be null.
     */
    public AppWidgetProperties(int widgetId, String title) {
        this.widgetId = widgetId;
        this.title = title;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public String toString() {
        // Both references are null-checked, so this also works for objects from the two-argument
        // constructor. A missing system or widget object prints null in its slot.
        return "Widget: " + getWidgetId() + " / " + getTitle() + " / " + (getHcSystem() != null ? getHcSystem()
                .getHcIp() : null) + " / " + (getWidgetObject() != null ? getWidgetObject()
                .getSceneId() + " / " + getWidgetObject().getIconName() : null);
    }

    public int getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public HcSystem getHcSystem() {
        return hcSystem;
    }

    public WidgetObject getWidgetObject() {
        return widgetObject;
    }

    public void setWidgetObject(WidgetObject widgetObject) {
        this.widgetObject = widgetObject;
    }

    public void setHcSystem(HcSystem hcSystem) {
        this.hcSystem = hcSystem;
    }
}
