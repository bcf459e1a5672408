/*
 * Migrates user data to encrypted preferences once, with its own "WAS_USER_DATA_CONVERTED" flag.
 * It does nothing until the cipher-converted flag, which HcSystemMigrator sets, is true. It
 * rewrites the scene, widget-list, per-screen shortcut and system-list strings through
 * putEncryptedHcSystem. It then re-saves each saved HC system with its key set to null so it is
 * stored under its serialized name. Preferences and home-screen widgets that named the old key are
 * repointed to that name, and each widget provider is sent an update broadcast.
 */
package com.ralmefen.backend.migration;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.widgets.BaseWidget;
import com.ralmefen.backend.widgets.WidgetHelper;
import com.ralmefen.backend.widgets.device_widgets.dimmable.DimmableWidget;
import com.ralmefen.backend.widgets.device_widgets.dimmable.WidgetDimmableDeviceAppWidgetProvider;
import com.ralmefen.backend.widgets.device_widgets.roller.RollerWidget;
import com.ralmefen.backend.widgets.device_widgets.roller.WidgetRollerDeviceAppWidgetProvider;
import com.ralmefen.backend.widgets.device_widgets.sensor.SensorWidget;
import com.ralmefen.backend.widgets.device_widgets.sensor.WidgetSensorDeviceAppWidgetProvider;
import com.ralmefen.backend.widgets.device_widgets.switches.SwitchWidget;
import com.ralmefen.backend.widgets.device_widgets.switches.WidgetSwitchDeviceAppWidgetProvider;
import com.ralmefen.backend.widgets.device_widgets.thermostat.BaseThermostatWidget;
import com.ralmefen.backend.widgets.device_widgets.thermostat.WidgetThermostatDeviceAppWidgetProvider;
import com.ralmefen.backend.widgets.heating_zones.HeatingZoneWidget;
import com.ralmefen.backend.widgets.heating_zones.WidgetHeatingZoneAppWidgetProvider;
import com.ralmefen.backend.widgets.room.RoomWidget;
import com.ralmefen.backend.widgets.room.WidgetRoomAppWidgetProvider;
import com.ralmefen.backend.widgets.scene.SceneWidget;
import com.ralmefen.backend.widgets.scene.WidgetSceneProvider;

public class UserDataMigrator {
    private Prefs settings;
    /**
     * The context is used to reach AppWidgetManager, to build provider component names and to send
     * update broadcasts.
     */
    private Context context;

    public UserDataMigrator(Context context) {
        this.settings = ServiceLocator.getInstance().getPrefs();
        this.context = context;
    }

    public void migrate() {
        // The cipher-converted flag is the precondition; without it this returns even though the
        // data is not yet converted.
        if (isMigrated() || !hasStoredSettings())
            return;

        runMigration();
    }

    public boolean isMigrated() {
        return settings.getBoolean2("WAS_USER_DATA_CONVERTED", false);
    }

    private boolean hasStoredSettings() {
        return settings.isCipherConverted();
    }

    private void runMigration() {
        convertScenes();
        convertWidgetList();
        convertHcSystemList();

        // The list strings are rewritten before the systems are touched, and the flag is written
        // last, so if anything throws, the whole sequence, including the string rewrites, runs
        // again next time.
        convertHcSystems();

        settings.putBoolean("WAS_USER_DATA_CONVERTED", true);
    }

    private void convertScenes() {
        // A missing scenes entry is written as "[]"; the other missing entries below are written
        // as "".
        String scenes = settings.getString2("WEAR_SCENES", "[]");
        settings.putEncryptedHcSystem("WEAR_SCENES", scenes);
    }

    private void convertWidgetList() {
        String widgetList = settings.getString2("PREFS_HC_WIDGETS_LIST", "");
        settings.putEncryptedHcSystem("PREFS_HC_WIDGETS_LIST", widgetList);

        for (UiUtils.WidgetScreen key : UiUtils.WidgetScreen.values()) {
            // Each WidgetScreen value's toString is used as its own preference key, read and
            // written back under the same name.
            String shortcuts = settings.getString2(key.toString(), "");
            settings.putEncryptedHcSystem(key.toString(), shortcuts);
        }
    }

    private void convertHcSystemList() {
        String hcSystemList = settings.getString2("HCSYSTEM_LIST", "");
        settings.putEncryptedHcSystem("HCSYSTEM_LIST", hcSystemList);
    }

    private void convertHcSystems() {
        for (String systemKey : ConnectionManager.getInstance().getSavedServers()) {
            HcSystem hcSystem = ConnectionManager.getInstance().getHcSystem(systemKey);
            // The key is cleared before serializing, so the system is saved under the name
            // getSerializedName gives rather than under the old key.
            hcSystem.setKey(null);

            ConnectionManager.getInstance().removeHcSystem(systemKey);
            // The old entry is stored as "HCSYSTEM" followed by the key, so a key "abc" removes
            // "HCSYSTEMabc"; serialize then writes the new entry.
            settings.removeKey("HCSYSTEM" + systemKey);
            hcSystem.serialize();

            // The active and autoconnect preferences change only when they hold this old key, so
            // each points at the new name of the same system afterwards.
            if (systemKey.equals(settings.getString2("ACTIVE_HCSYSTEM", "")))
                settings.putString("ACTIVE_HCSYSTEM", hcSystem.getSerializedName());

            if (systemKey.equals(settings.getString2("AUTOCONECT_HCSYSTEM", "")))
                settings.putString("AUTOCONECT_HCSYSTEM", hcSystem.getSerializedName());

            // Widgets are checked and broadcasts sent once per system, so with three saved systems
            // each provider receives three update broadcasts.
            updateWidgetsForSystem(systemKey, hcSystem.getSerializedName());
        }
    }

    private void updateWidgetsForSystem(String oldKey, String newKey) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Ids are gathered for eight provider classes; each array lines up with a widget class
        // below and a broadcast after that.
        int[] sceneWidgets = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetSceneProvider.class));
        int[] roomWidgets = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetRoomAppWidgetProvider.class));
        int[] heatingWidgets = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetHeatingZoneAppWidgetProvider.class));
        int[] switchWidgets = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetSwitchDeviceAppWidgetProvider.class));
        int[] sensorWidgets = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetSensorDeviceAppWidgetProvider.class));
        int[] rollerWidgets = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetRollerDeviceAppWidgetProvider.class));
        int[] dimmableWidgets = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetDimmableDeviceAppWidgetProvider.class));
        int[] heatingDeviceWidgets = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetThermostatDeviceAppWidgetProvider.class));

        // Each id array must be paired with the widget class its provider stores, since loadWidget
        // uses that class to read the saved widget.
        updateWidgetType(oldKey, newKey, sceneWidgets, SceneWidget.class);
        updateWidgetType(oldKey, newKey, roomWidgets, RoomWidget.class);
        updateWidgetType(oldKey, newKey, heatingWidgets, HeatingZoneWidget.class);
        updateWidgetType(oldKey, newKey, switchWidgets, SwitchWidget.class);
        updateWidgetType(oldKey, newKey, sensorWidgets, SensorWidget.class);
        updateWidgetType(oldKey, newKey, rollerWidgets, RollerWidget.class);
        updateWidgetType(oldKey, newKey, dimmableWidgets, DimmableWidget.class);
        updateWidgetType(oldKey, newKey, heatingDeviceWidgets, BaseThermostatWidget.class);

        // Broadcasts go to every provider, even when no widget changed or its id array is empty.
        sendWidgetUpdate(sceneWidgets, context, WidgetSceneProvider.class);
        sendWidgetUpdate(roomWidgets, context, WidgetRoomAppWidgetProvider.class);
        sendWidgetUpdate(heatingWidgets, context, WidgetHeatingZoneAppWidgetProvider.class);
        sendWidgetUpdate(switchWidgets, context, WidgetSwitchDeviceAppWidgetProvider.class);
        sendWidgetUpdate(sensorWidgets, context, WidgetSensorDeviceAppWidgetProvider.class);
        sendWidgetUpdate(rollerWidgets, context, WidgetRollerDeviceAppWidgetProvider.class);
        sendWidgetUpdate(dimmableWidgets, context, WidgetDimmableDeviceAppWidgetProvider.class);
        sendWidgetUpdate(heatingDeviceWidgets, context,WidgetThermostatDeviceAppWidgetProvider.class);
    }

    private <W extends BaseWidget> void updateWidgetType(String oldKey, String newKey, int[] appWidgetIds, Class<W> aClass) {
        for (int id : appWidgetIds) {
            // A widget that cannot be loaded comes back as null and is skipped in
            // replaceWidgetKey.
            BaseWidget widget = WidgetHelper.getInstance().loadWidget(id, aClass);
            replaceWidgetKey(oldKey, newKey, widget);
        }
    }

    private void sendWidgetUpdate(int[] appWidgetIds, Context context, Class widgetProviderClass) {
        // An explicit intent with ACTION_APPWIDGET_UPDATE and the id array makes the provider
        // refresh those widgets with the keys saved above.
        Intent intent = new Intent(context, widgetProviderClass);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        context.sendBroadcast(intent);
    }

    private void replaceWidgetKey(String oldKey, String newKey, BaseWidget widget) {
        // Only widgets whose key equals the old key are changed and saved; a widget bound to
        // another system is left untouched.
        if (widget != null && widget.getHcSystemKey().equals(oldKey)) {
            widget.setHcSystemKey(newKey);
            WidgetHelper.getInstance().saveWidget(widget);
        }
    }

}
