package com.ralmefen.backend.addDevice.pages;

import com.ralmefen.backend.AppResources;

/**
 * Same list and accept behaviour as SelectTypePage; only the title and subtitle texts differ.
 */
public class SelectTypeRgbPage extends SelectTypePage {
    @Override
    public int getTitleRes() {
        return AppResources.StringRes.page_select_type_rgb_title;
    }

    @Override
    public int getSubtitleRes() {
        return AppResources.StringRes.page_select_type_rgb_subtitle;
    }

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }
}
