/*
 * Wizard page shown once a device has been found: its title is the name string of the request's
 * device type, and its background comes from the controller's device-type mapping for that type.
 */
package com.ralmefen.backend.addDevice.pages;

import android.content.res.Resources;

import com.ralmefen.backend.R;

public class FoundDevicePage extends AddDevicePage {

    @Override
    public String getFallbackTitle() {
        Resources resources = controller.getHost().getResources();
        // getTitleRes stays 0 here, so setTitle falls back to this name of the request's device
        // type.
        return resources.getString(controller.getAddDeviceRequest().getType().getNameResId());
    }

    @Override
    public int getSubtitleRes() {
        return R.string.page_found_subtitle;
    }

    @Override
    public int getBackgroundRes2() {
        // This value goes to applyBackground, so a non-positive result clears the root background.
        return controller.getDeviceType().getTypeId(controller.getAddDeviceRequest().getType());
    }

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }

    @Override
    public String getPageName() {
        return "Add Device Found";
    }

}
