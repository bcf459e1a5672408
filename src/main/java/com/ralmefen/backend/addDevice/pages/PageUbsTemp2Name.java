/*
 * A name step for the pending device at index 1 of the AddDeviceSequence, in the same way as the
 * other numbered name pages.
 */
package com.ralmefen.backend.addDevice.pages;

import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.PendingDevice;
import com.ralmefen.backend.addDevice.devices.AddDeviceSequence;

public class PageUbsTemp2Name extends NamePage {

    @Override
    public int getTitleRes() {
        return R.string.page_ubs_temp_2_title;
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
     * pending device 1's name before advancing. The list must hold at least two devices, or get(1)
     * throws IndexOutOfBoundsException.
     */
    @Override
    protected boolean canAdvance() {
        String text = nameInput.getText().toString();

        if (text.equals("")) {
            return false;
        }

        AddDeviceSequence sequence = (AddDeviceSequence) controller.getAddDeviceRequest();
        ((PendingDevice) sequence.getPendingDevices().get(1)).setName(text);

        return true;
    }
}
