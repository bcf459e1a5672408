package com.ralmefen.backend.addDevice.pages;

import com.ralmefen.backend.AppResources;

/**
 * Same list and accept behaviour as SelectTypePage; only the title and subtitle texts differ.
 */
public class SelectType1Page2 extends SelectTypePage {
    @Override
    public int getTitleRes() {
        return AppResources.StringRes.page_select_type_1_title;
    }

    @Override
    public int getSubtitleRes() {
        return AppResources.StringRes.page_select_type_1_subtitle;
    }

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }
}
