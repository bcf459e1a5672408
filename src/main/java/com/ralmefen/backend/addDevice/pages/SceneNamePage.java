/*
 * Name step that delivers the entered text as an id through the request's
 * DeviceCallback.onDeviceIdReady instead of storing it as a name.
 */
package com.ralmefen.backend.addDevice.pages;

import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.AddDeviceCallbacks2;

public class SceneNamePage extends NamePage {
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
     * Empty text returns false and skips the callback. Otherwise the request must implement
     * DeviceCallback, or the cast fails.
     */
    @Override
    protected boolean canAdvance() {
        String text = nameInput.getText().toString();
        if (text.equals("")) {
            return false;
        }
        ((AddDeviceCallbacks2.DeviceCallback)controller.getAddDeviceRequest()).onDeviceIdReady(text);
        return true;
    }
}
