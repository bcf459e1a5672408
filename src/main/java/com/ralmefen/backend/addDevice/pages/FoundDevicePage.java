package com.ralmefen.backend.addDevice.pages;

import android.content.res.Resources;

import com.ralmefen.backend.R;

public class FoundDevicePage extends AddDevicePage {

    @Override
    public String getFallbackTitle() {
        Resources resources = controller.getHost().getResources();
        return resources.getString(controller.getCurrentDevice().getType().getNameRes());
    }

    @Override
    public int getSubtitleRes() {
        return R.string.page_found_subtitle;
    }

    @Override
    public int getBackgroundRes() {
        // A non-positive icon id makes applyBackground clear the background.
        return controller.getDeviceType().iconFor(controller.getCurrentDevice().getType());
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
