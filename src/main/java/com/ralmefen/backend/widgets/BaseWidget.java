/*
 * Base type for stored home-screen widgets. It holds the fields every widget kind keeps: title,
 * type, icon name, id, active flag and the key of its HcSystem. Subclasses override the empty
 * hooks to draw themselves. WidgetHelper serializes instances to JSON under the widget id; the
 * manager and fallback map are transient, which Gson skips by default. Fallback data is a string
 * map built in memory by setFallbackDataField and written with saveFallbackData. getFallbackData
 * reads it back from storage rather than from the in-memory map.
 */
package com.ralmefen.backend.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.helpers.NetworkHelper;
import com.ralmefen.backend.model.hc_system.HcSystem;

import java.util.HashMap;
import java.util.Map;

public class BaseWidget {
    public static final String REFRESH_DATE = "refreshDate";
    protected String title;
    protected WidgetType type;
    protected String iconName;
    protected int widgetId;
    protected boolean active = true;
    protected String hcSystemKey;
    protected transient AppWidgetManager appWidgetManager;
    protected transient Map<String, String> fallbackData;

    public BaseWidget(String title, WidgetType type, String iconName, int widgetId, String hcSystemKey) {
        this.title = title;
        this.type = type;
        this.iconName = iconName;
        this.widgetId = widgetId;
        this.hcSystemKey = hcSystemKey;
    }


    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        // Persists the whole widget at once, so changing the flag also stores every other field as
        // it stands now.
        WidgetHelper.getInstance().saveWidget(this);
    }

    /**
     * Picks local or remote access for this widget's system. Access is local when the device is on
     * Wi-Fi and the system has a non-empty IP, or whenever the user redirects ports; otherwise it
     * is remote. The HcSystem from ConnectionManager is changed in place, so other holders of that
     * object see the new mode. Nothing happens when no system is stored under the key.
     */
    public void setLocalAccessIfWifiConnected(Context context) {
        HcSystem hcSystem = ConnectionManager.getInstance().getHcSystem(getHcSystemKey());
        if (hcSystem == null) {
            return;
        }
        // connection type 2: Wi-Fi
        if ((NetworkHelper.detectConnectionType(context) == 2
                && !TextUtils.isEmpty(hcSystem.getHcIp())) || hcSystem.isUserRedirectingPorts()) {
            hcSystem.setInRemote(false);
        } else {
            hcSystem.setInRemote(true);
        }
    }

    public String getHcSystemKey() {
        return hcSystemKey;
    }

    public void setHcSystemKey(String hcSystemKey) {
        this.hcSystemKey = hcSystemKey;
    }

    /**
     * Hides the progress indicator and then pushes the views, so changes already made to
     * updateViews appear in the same update.
     */
    protected void hideProgress(RemoteViews updateViews, AppWidgetManager aWidgetManager,
                                int widgetId) {
        updateViews.setViewVisibility(R.id.widgetProgress, View.INVISIBLE);
        aWidgetManager.updateAppWidget(widgetId, updateViews);
    }

    public WidgetType getType() {
        return type;
    }

    public void setType(WidgetType type) {
        this.type = type;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    /**
     * Creates the map on first write; putting the same key again replaces the old value. Nothing
     * reaches storage until saveFallbackData runs.
     */
    protected void setFallbackDataField(String key, String value) {
        BaseApplication.logCustom("WIDGETS", "setFallbackDataField " + key + " | " + value);
        if (fallbackData == null) {
            fallbackData = new HashMap<>();
        }
        fallbackData.put(key, value);
        BaseApplication.logCustom("WIDGETS", "setFallbackDataField fallbackData" + fallbackData);
    }

    /**
     * Reads only the in-memory map. It returns null when nothing was set on this instance, which
     * includes objects just reloaded from JSON, because the map is transient.
     */
    protected String getFallbackDataField(String key) {
        if (fallbackData == null) {
            return null;
        } else {
            return fallbackData.get(key);
        }
    }

    protected void saveFallbackData() {
        BaseApplication.logCustom("WIDGETS", "saveFallbackData " + fallbackData);
        WidgetHelper.getInstance().saveFallbackData(widgetId, fallbackData);
    }

    /**
     * Loads from storage, not from the field; the result is null when nothing was saved for this
     * id.
     */
    protected Map<String, String> getFallbackData() {
        return WidgetHelper.getInstance().loadFallbackData(widgetId);
    }

    /**
     * Empty hook; subclasses fill the views from previously saved fallback values.
     */
    protected void setWidgetFromFallbackData(RemoteViews updateViews, Context context) {

    }

    /**
     * Empty in the base; each subclass draws and pushes its own views.
     */
    public void update(RemoteViews updateViews, Context context, boolean isOtherManualUpdate) {

    }

    @Override
    public String toString() {
        // fallbackData is left out of this text.
        return "BaseWidget{" +
                "title='" + title + '\'' +
                ", type=" + type +
                ", iconName='" + iconName + '\'' +
                ", widgetId=" + widgetId +
                ", active=" + active +
                ", hcSystemKey='" + hcSystemKey + '\'' +
                ", appWidgetManager=" + appWidgetManager +
                '}';
    }


}
