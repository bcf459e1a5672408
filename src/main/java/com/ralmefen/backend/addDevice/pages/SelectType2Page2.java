/*
 * Type-selection page with its own title and subtitle that reports the chosen control type through
 * ItemSelectionListener instead of the base accept callback.
 */
package com.ralmefen.backend.addDevice.pages;

import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.AddDeviceCallbacks2;

public class SelectType2Page2 extends SelectTypePage {
    @Override
    public int getTitleRes() {
        return R.string.page_select_type_2_title;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.page_select_type_2_subtitle;
    }

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }

    /**
     * Needs a selection and a request implementing ItemSelectionListener. With no selection it
     * returns false and calls nothing.
     */
    @Override
    protected boolean canAdvance() {
        if (selectedItem == null) return false;
        ((AddDeviceCallbacks2.ItemSelectionListener)controller.getAddDeviceRequest()).onItemSelected(selectedItem);
        return true;
    }
}
