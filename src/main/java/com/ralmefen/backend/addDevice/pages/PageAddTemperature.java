/*
 * A fixed wizard step for adding a temperature device: it supplies only the sensor image, the
 * temperature title and subtitle, and its page name, leaving all behavior to AddDevicePage.
 */
package com.ralmefen.backend.addDevice.pages;

import com.ralmefen.backend.R;

public class PageAddTemperature extends AddDevicePage {

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }

    @Override
    public int getBackgroundRes2() {
        return R.drawable.img15_tempsensor;
    }

    @Override
    public int getTitleRes() {
        return R.string.page_temperature_title;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.page_temperature_subtitle;
    }

    @Override
    public String getPageName() {
        return "Add Temperature Device";
    }

}
