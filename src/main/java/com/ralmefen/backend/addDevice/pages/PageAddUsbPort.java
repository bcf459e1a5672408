/*
 * A USB port wizard step whose title and subtitle are fixed while its background image depends on
 * the device being added.
 */
package com.ralmefen.backend.addDevice.pages;

import com.ralmefen.backend.R;

public class PageAddUsbPort extends AddDevicePage {

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }

    /**
     * The image id is looked up from the add request's type through the controller's device type,
     * so it changes with each request.
     */
    @Override
    public int getBackgroundRes2() {
        return controller.getDeviceType().getSlotId(controller.getAddDeviceRequest().getType());
    }

    @Override
    public int getTitleRes() {
        return R.string.page_usb_port_title;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.page_usb_port_subtitle;
    }

    @Override
    public String getPageName() {
        return "Add UsbPort Device";
    }
}
