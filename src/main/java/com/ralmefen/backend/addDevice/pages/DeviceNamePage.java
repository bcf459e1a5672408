/*
 * Name step that reports the entered text through the request's DeviceListener callback instead of
 * setting it on the request. Its title and subtitle match NamePage.
 */
package com.ralmefen.backend.addDevice.pages;

import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.AddDeviceCallbacks2;

public class DeviceNamePage extends NamePage {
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

    /**
     * Empty text returns false and no callback is made. Otherwise the request must implement
     * DeviceListener, or the cast throws ClassCastException.
     */
    @Override
    protected boolean canAdvance() {
        String text = nameInput.getText().toString();
        if (text.equals("")) {
            return false;
        }
        AddDeviceCallbacks2.DeviceListener listener = (AddDeviceCallbacks2.DeviceListener)controller.getAddDeviceRequest();
        listener.onDeviceNameSet(text);
        return true;
    }
}
