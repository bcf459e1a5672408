/*
 * Uses SelectTypePage's list, default selection and onItemAccepted behaviour unchanged, supplying
 * only its own title and subtitle string resources.
 */
package com.ralmefen.backend.addDevice.pages;

import com.ralmefen.backend.R;

public class SelectTypeRgbPage extends SelectTypePage {
    @Override
    public int getTitleRes() {
        return R.string.page_select_type_rgb_title;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.page_select_type_rgb_subtitle;
    }

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }
}
