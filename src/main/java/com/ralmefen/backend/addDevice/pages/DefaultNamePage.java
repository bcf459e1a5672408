/*
 * Name page that keeps NamePage's field and saving behaviour unchanged, returning the same title
 * and subtitle resources and its own runtime class.
 */
package com.ralmefen.backend.addDevice.pages;

import com.ralmefen.backend.R;

public class DefaultNamePage extends NamePage {
    @Override
    public int getTitleRes() {
        return R.string.page_name_title;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.page_name_subtitle;
    }

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }

}
