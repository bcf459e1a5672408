/*
 * A name step for the pending device at index 0 of the AddDeviceSequence; the pages for numbers 2
 * to 4 do the same for indexes 1 to 3.
 */
package com.ralmefen.backend.addDevice.pages;

import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.PendingDevice;
import com.ralmefen.backend.addDevice.devices.AddDeviceSequence;

public class PageUbsTemp1Name extends NamePage {

    @Override
    public int getTitleRes() {
        return R.string.page_ubs_temp_1_title;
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
     * An empty string keeps the user on this step. Any other text, spaces included, becomes
     * pending device 0's name before advancing. The list must hold at least one device, or get(0)
     * throws IndexOutOfBoundsException.
     */
    @Override
    protected boolean canAdvance() {
        String text = nameInput.getText().toString();

        if (text.equals("")) {
            return false;
        }

        AddDeviceSequence sequence = (AddDeviceSequence) controller.getAddDeviceRequest();
        ((PendingDevice) sequence.getPendingDevices().get(0)).setName(text);

        return true;
    }
}
