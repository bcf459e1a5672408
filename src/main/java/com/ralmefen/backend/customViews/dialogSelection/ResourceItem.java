/*
 * Picker entry pairing an int value with a string resource. Each toString call looks the text up
 * from resources, and getValue returns the int.
 */
package com.ralmefen.backend.customViews.dialogSelection;

import com.ralmefen.backend.app.BaseApplication;

public class ResourceItem implements PickerItem
{

    private Integer value;
    private Integer resId;

    public ResourceItem(int value, int resId)
    {
        this.value = value;
        this.resId = resId;
    }

    @Override
    public String toString()
    {
        return BaseApplication.getInstance().getResources().getString(resId);
    }

    public int getValue()
    {
        return value;
    }
}
