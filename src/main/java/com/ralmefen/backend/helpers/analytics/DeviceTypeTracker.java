/*
 * Reports which device groups exist in a device map by sending one DEVICE_TYPES event, with an
 * empty label, for each filter code that matches at least one device. Each check asks the
 * HomeCenterState API to filter the full map by a numeric code and pairs that code with one
 * DeviceCategory name. The checks are independent, so a map with devices for three of the codes
 * produces three events.
 */
package com.ralmefen.backend.helpers.analytics;

import android.util.SparseArray;

import com.ralmefen.backend.api.DeviceQuery;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.helpers.analytics.event.names.DeviceCategory;
import com.ralmefen.backend.model.Device;

public final class DeviceTypeTracker {

    /**
     * Events go through trackEventNow, so they skip the once-per-key store and are sent on every
     * call while analytics is enabled, or queued before start(); a map with no matching devices
     * sends nothing.
     */
    public void trackDeviceTypes(SparseArray<Device> allDevices) {
        DeviceQuery api = HomeCenterState.getInstance().getApi();
        AnalyticsManager analytics = AnalyticsManager.getInstance();

        if (api.filterDevices(allDevices, 1).size() > 0)
            analytics.trackEventNow(AnalyticsManager.EventCategory.DEVICE_TYPES, DeviceCategory.LIGHTS, "");

        if (api.filterDevices(allDevices, 4).size() > 0)
            analytics.trackEventNow(AnalyticsManager.EventCategory.DEVICE_TYPES, DeviceCategory.BLINDS, "");

        if (api.filterDevices(allDevices, 2).size() > 0)
            analytics.trackEventNow(AnalyticsManager.EventCategory.DEVICE_TYPES, DeviceCategory.CLIMATE, "");

        if (api.filterDevices(allDevices, 23).size() > 0)
            analytics.trackEventNow(AnalyticsManager.EventCategory.DEVICE_TYPES, DeviceCategory.SWITCH, "");

        if (api.filterDevices(allDevices, 27).size() > 0)
            analytics.trackEventNow(AnalyticsManager.EventCategory.DEVICE_TYPES, DeviceCategory.DOORS, "");

        if (api.filterDevices(allDevices, 28).size() > 0)
            analytics.trackEventNow(AnalyticsManager.EventCategory.DEVICE_TYPES, DeviceCategory.WINDOWS, "");

        if (api.filterDevices(allDevices, 33).size() > 0)
            analytics.trackEventNow(AnalyticsManager.EventCategory.DEVICE_TYPES, DeviceCategory.LIFE_DANGER, "");

        if (api.filterDevices(allDevices, 10).size() > 0)
            analytics.trackEventNow(AnalyticsManager.EventCategory.DEVICE_TYPES, DeviceCategory.SECURITY, "");

        if (api.filterDevices(allDevices, 34).size() > 0)
            analytics.trackEventNow(AnalyticsManager.EventCategory.DEVICE_TYPES, DeviceCategory.SAFETY, "");
    }
}
