/*
 * Camera-type selection page: SelectTypePage with camera-specific title and subtitle strings.
 */
package com.ralmefen.backend.addDevice.pages;

import com.ralmefen.backend.R;

public class CameraSelectPage extends SelectTypePage {

    @Override
    public int getTitleRes() {
        return R.string.page_select_camera_title;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.page_select_camera_subtitle;
    }

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }
}
