/*
 * Holds the app's in-memory home state as one shared object reached through getInstance. That
 * state covers devices, plugins, groups, panels, icons, notifications, alerts and cards, mostly as
 * SparseArrays keyed by int id next to plain lists. Getters hand out the live collections rather
 * than copies, so callers that add or remove items change the shared state directly. reset
 * replaces most collections with new empty ones after telling cached plugins to refresh, while a
 * few fields outlast it. isHomeCenterEmpty decides from the plugin, group and device maps whether
 * the setup is still blank, and moveToGroup moves a device between two groups.
 */
package com.ralmefen.backend;

import android.util.SparseArray;

import com.ralmefen.backend.api.DeviceQuery;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.icons.download.DeviceIcon;
import com.ralmefen.backend.icons.download.RoomIcon;
import com.ralmefen.backend.icons.download.SceneIcon;
import com.ralmefen.backend.icons.download.VirtualDeviceIcon;
import com.ralmefen.backend.model.AlarmDevice;
import com.ralmefen.backend.model.ColorDimmer;
import com.ralmefen.backend.model.ColorGroup;
import com.ralmefen.backend.model.Controllable;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.ExtendedColor;
import com.ralmefen.backend.model.IpCamera;
import com.ralmefen.backend.model.Refreshable;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Scene;
import com.ralmefen.backend.model.Scene2;
import com.ralmefen.backend.model.Section;
import com.ralmefen.backend.model.SensorDefaults;
import com.ralmefen.backend.model.SimpleActuator;
import com.ralmefen.backend.model.SystemInfo;
import com.ralmefen.backend.model.Weather;
import com.ralmefen.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HomeCenterState {
    /**
     * Created on the first getInstance call and returned by every later one; nothing in this class
     * clears it.
     */
    private static HomeCenterState instance;
    /**
     * api, favoriteIds, widgets, pendingWidgets and rooms start as null and stay null until their
     * setters run; reset does not touch them.
     */
    private DeviceQuery api;
    private ArrayList<Integer> favoriteIds;
    private ArrayList<AlarmDevice> widgets;
    private ArrayList<AlarmDevice> pendingWidgets;
    private SparseArray<Scene> rooms;
    /**
     * Like strings and settings, this list is not replaced by reset, so its contents outlast it.
     */
    private List<Integer> selectedIds = new ArrayList<>();
    private SystemInfo profile = new SystemInfo();
    private SensorDefaults settings = new SensorDefaults();
    private Weather location = new Weather();
    /**
     * Each keyed map and its matching list (deviceMap and devices, pluginMap and plugins, panels
     * and panelList) is set on its own; this class never copies one into the other, so callers
     * keep them in step.
     */
    private SparseArray<Section> deviceMap = new SparseArray<>();
    private SparseArray<Room> groupMap = new SparseArray<>();
    private SparseArray<Device> pluginMap = new SparseArray<>();
    private ArrayList<Section> devices = new ArrayList<>();
    private ArrayList<Device> plugins = new ArrayList<>();
    private ArrayList<ColorDimmer> scenes = new ArrayList<>();
    private ArrayList<SimpleActuator> alarms = new ArrayList<>();
    private ArrayList<IpCamera> sensors = new ArrayList<>();
    private SparseArray<Scene2> panels = new SparseArray<>();
    private List<Scene2> panelList = new ArrayList<>();
    private SparseArray<DeviceIcon> deviceIcons = new SparseArray<>();
    private SparseArray<RoomIcon> roomIcons = new SparseArray<>();
    private SparseArray<SceneIcon> categoryIcons = new SparseArray<>();
    private SparseArray<VirtualDeviceIcon> iconGroups = new SparseArray<>();
    private List<ExtendedColor> notifications = new ArrayList<>();
    private List<ColorGroup> alerts = new ArrayList<>();
    private SparseArray<Controllable> cards = new SparseArray<>();

    private Map<String, String> strings = new HashMap<>();

    public Map<String, String> getStrings() {
        return strings;
    }

    public List<Integer> getSelectedIds() {
        return selectedIds;
    }

    public SparseArray<Scene> getRooms() {
        return rooms;
    }

    public void setRooms(SparseArray<Scene> rooms) {
        this.rooms = rooms;
    }
    public ArrayList<Integer> getFavoriteIds() {
        return favoriteIds;
    }

    public void setFavoriteIds(ArrayList<Integer> favoriteIds) {
        this.favoriteIds = favoriteIds;
    }
    public ArrayList<AlarmDevice> getWidgets() {
        return widgets;
    }

    public void setWidgets(ArrayList<AlarmDevice> ds) {
        this.widgets = ds;
    }

    public ArrayList<AlarmDevice> getPendingWidgets() {
        return pendingWidgets;
    }

    public void setPendingWidgets(ArrayList<AlarmDevice> widgets) {
        this.pendingWidgets = widgets;
    }

    public List<ExtendedColor> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<ExtendedColor> currentNotifications) {
        notifications = currentNotifications;
    }

    public List<ColorGroup> getAlerts() {
        return alerts;
    }

    public void setAlerts(List<ColorGroup> list) {
        alerts = list;
    }

    public SystemInfo getProfile() {
        return profile;
    }

    public void setProfile(SystemInfo profile) {
        this.profile = profile;
    }

    public void setSettings(SensorDefaults settings) {
        this.settings = settings;
    }

    public Weather getLocation() {
        return location;
    }

    public void setLocation(Weather location) {
        this.location = location;
    }

    public DeviceQuery getApi() {
        return api;
    }

    public void setApi(DeviceQuery api) {
        this.api = api;
    }

    public ArrayList<Section> getDevices() {
        return devices;
    }

    public void setDevices(ArrayList<Section> devices) {
        this.devices = devices;
    }

    public ArrayList<Device> getPlugins() {
        return plugins;
    }

    public void setPlugins(ArrayList<Device> plugins) {
        this.plugins = plugins;
    }

    public ArrayList<ColorDimmer> getScenes() {
        return scenes;
    }

    public ArrayList<SimpleActuator> getAlarms() {
        return alarms;
    }

    public ArrayList<IpCamera> getSensors() {
        return sensors;
    }

    public SparseArray<Scene2> getPanels() {
        return panels;
    }

    public void setPanels(SparseArray<Scene2> panels) {
        this.panels = panels;
    }

    public List<Scene2> getPanelList() {
        return panelList;
    }

    public void setPanelList(List<Scene2> currentPanels) {
        panelList = currentPanels;
    }

    public SparseArray<DeviceIcon> getDeviceIcons() {
        return deviceIcons;
    }

    public void setDeviceIcons(SparseArray<DeviceIcon> deviceIcons) {
        this.deviceIcons = deviceIcons;
    }

    public SparseArray<RoomIcon> getRoomIcons() {
        return roomIcons;
    }

    public void setRoomIcons(SparseArray<RoomIcon> roomIcons) {
        this.roomIcons = roomIcons;
    }

    public SparseArray<SceneIcon> getCategoryIcons() {
        return categoryIcons;
    }

    public void setCategoryIcons(SparseArray<SceneIcon> categoryIcons) {
        this.categoryIcons = categoryIcons;
    }

    public SparseArray<VirtualDeviceIcon> getIconGroups() {
        return iconGroups;
    }

    public void setIconGroups(SparseArray<VirtualDeviceIcon> iconGroups) {
        this.iconGroups = iconGroups;
    }

    public SparseArray<Controllable> getCards() {
        return cards;
    }

    public void setCards(SparseArray<Controllable> currentCards) {
        cards = currentCards;
    }

    /**
     * releasePluginMapEntries must run first, while pluginMap still holds the old plugins, because
     * the next lines replace it. Anyone holding a reference from an earlier getter keeps seeing
     * the old collection, not the new empty one.
     */
    public void reset() {
        releasePluginMapEntries();
        profile = new SystemInfo();
        location = new Weather();
        deviceMap = new SparseArray<Section>();
        groupMap = new SparseArray<Room>();
        pluginMap = new SparseArray<Device>();
        devices = new ArrayList<Section>();
        plugins = new ArrayList<Device>();
        scenes = new ArrayList<ColorDimmer>();
        alarms = new ArrayList<SimpleActuator>();
        sensors = new ArrayList<IpCamera>();
        panels = new SparseArray<Scene2>();
        panelList = new ArrayList<>();
        deviceIcons = new SparseArray<DeviceIcon>();
        roomIcons = new SparseArray<RoomIcon>();
        categoryIcons = new SparseArray<SceneIcon>();
        iconGroups = new SparseArray<VirtualDeviceIcon>();
        notifications = new ArrayList<>();
        alerts = new ArrayList<>();
        cards = new SparseArray<Controllable>();
    }

    /**
     * Walks the SparseArray by index from 0 to size-1 with valueAt, because its keys are sparse
     * ids. It calls refresh on each Refreshable entry and skips all others.
     */
    private void releasePluginMapEntries() {
        int length = pluginMap.size();
        for (int i = 0; i < length; i++) {
            Object cachedPlugin = pluginMap.valueAt(i);
            if (cachedPlugin instanceof Refreshable) {
                ((Refreshable) cachedPlugin).refresh();
            }
        }
    }

    public SparseArray<Room> getGroupMap() {
        return groupMap;
    }

    public void setGroupMap(SparseArray<Room> groupMap) {
        this.groupMap = groupMap;
    }

    /**
     * True only when all three checks are false: no plugin other than weather, at most one group
     * and at most two devices. For example, one group, two devices and only the weather plugin
     * give true, while a third device gives false. Each helper runs twice, once for the log line
     * and once for the result, so the weather filter also logs twice.
     */
    public boolean isHomeCenterEmpty() {
        Logger.logWizard("isHcEmpty " + hasNonWeatherPlugins() + " | " + hasMultipleGroups() + " | " + hasManyDevices());
        return !hasNonWeatherPlugins() && !hasMultipleGroups() && !hasManyDevices();
    }

    private boolean hasNonWeatherPlugins() {
        return !getNonWeatherPlugins().isEmpty();
    }

    /**
     * Reads the maps of the shared instance, not of this object; the two are the same when the
     * method is called on the singleton.
     */
    private boolean hasMultipleGroups() {
        return getInstance().getGroupMap().size() > 1;
    }

    private boolean hasManyDevices() {
        return getInstance().getDeviceMap().size() > 2;
    }

    /**
     * Works on a clone of the plugin map, so removing weather plugins here never changes the
     * stored map. The base type must equal "com.ralmefen.weather" exactly to be filtered out.
     */
    private List<Device> getNonWeatherPlugins() {
        List<Device> filteredPlugins = UiUtils.toList(getInstance().getPluginMap().clone());
        Iterator<Device> iterator = filteredPlugins.iterator();
        while (iterator.hasNext()) {
            Device plugin = iterator.next();
            // Every plugin needs a non-null base type, because equals is called on it.
            if (plugin.getBaseType().equals("com.ralmefen.weather")) {
                iterator.remove();
                Logger.logWizard("removing weather plugin " + plugin);
            }
        }
        Logger.logWizard("remove weather devices: " + filteredPlugins.size() + " items: " + filteredPlugins);
        return filteredPlugins;
    }

    /**
     * Creates the instance on the first call, with no locking, and returns that same object
     * afterwards.
     */
    public static HomeCenterState getInstance() {
        if (instance == null) {
            instance = new HomeCenterState();
        }
        return instance;
    }

    public SparseArray<Section> getDeviceMap() {
        return deviceMap;
    }

    public void setDeviceMap(SparseArray<Section> deviceMap) {
        this.deviceMap = deviceMap;
    }

    public SparseArray<Device> getPluginMap() {
        return pluginMap;
    }

    public void setPluginMap(SparseArray<Device> pluginMap) {
        this.pluginMap = pluginMap;
    }

    /**
     * Adds the device to the target group, updates its room id, then removes it from the source
     * group. Both ids must be keys in groupMap, because SparseArray.get returns null for a missing
     * key. A missing 'to' fails before anything changes. A missing 'from' fails after the device
     * was already added and its room id set.
     */
    public void moveToGroup(Device device, int from, int to) {
        getGroupMap().get(to).getDevices().add(device);
        device.setRoomId(to);
        getGroupMap().get(from).getDevices().remove(device);
    }
}
