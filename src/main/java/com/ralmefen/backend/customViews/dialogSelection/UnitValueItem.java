/*
 * Picker entry that shows a number directly followed by its unit, so 21.5 with "%" gives "21.5%".
 */
package com.ralmefen.backend.customViews.dialogSelection;

public class UnitValueItem implements PickerItem {

    private String unit;
    private Double value;

    public UnitValueItem(Double value, String unit)
    {
        this.value = value;
        this.unit = unit;
    }

    public Double getValue()
    {
        return value;
    }

    @Override
    public String toString() {
        return value+unit;
    }
}
