/*
 * A name step that stores the typed text as the secondary device's name when the user tries to
 * move on.
 */
package com.ralmefen.backend.addDevice.pages;

import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.devices.AddDeviceSequence;

public class PageDeviceName extends NamePage {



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
     * An empty string returns false and changes nothing. Any other text, whitespace included, is
     * set as the name before the step is allowed. The cast assumes the add request is an
     * AddDeviceSequence.
     */
    @Override
    protected boolean canAdvance() {
        String text = nameInput.getText().toString();

        if (text.equals("")) {
            return false;
        }

        AddDeviceSequence sequence = (AddDeviceSequence) controller.getAddDeviceRequest();
        sequence.getSecondaryDevice().setName(text);
        return true;
    }
}
