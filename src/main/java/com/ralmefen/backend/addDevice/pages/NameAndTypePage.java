/*
 * Name step that writes the entered text onto the primary device of an AddDeviceSequence request,
 * not onto the request itself.
 */
package com.ralmefen.backend.addDevice.pages;

import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.devices.AddDeviceSequence;

public class NameAndTypePage extends NamePage {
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
     * The request must be an AddDeviceSequence. Empty text returns false before the cast, so the
     * sequence is left untouched.
     */
    @Override
    protected boolean canAdvance() {
        String text = nameInput.getText().toString();
        if (text.equals("")) {
            return false;
        }
        ((AddDeviceSequence)controller.getAddDeviceRequest()).getPrimaryDevice().setName(text);
        return true;
    }
}
