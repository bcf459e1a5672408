/*
 * Type-selection page that keeps all of SelectTypePage's list building and accept behaviour and
 * supplies only its own title and subtitle resources.
 */
package com.ralmefen.backend.addDevice.pages;

import com.ralmefen.backend.R;

public class SelectType1Page2 extends SelectTypePage {
    @Override
    public int getTitleRes() {
        return R.string.page_select_type_1_title;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.page_select_type_1_subtitle;
    }

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }
}
