/*
 * Picker entry holding one of an int, a float or a special OFF/MAX value; each constructor sets
 * exactly one kind. toString prefers the special value, then the int, then the float, which is
 * written with one decimal.
 */
package com.ralmefen.backend.customViews.dialogSelection;

import com.ralmefen.backend.model.SystemInfo;

public class ValueItem implements PickerItem {

    private Integer intValue;
    private Float floatValue;

    private SpecialValue special;
    private String suffix;

    public ValueItem(int value, String suffix) {
        this.intValue = value; this.suffix = suffix;
    }

    public ValueItem(float value, String suffix) {
        this.floatValue = value; this.suffix = suffix;
    }

    public ValueItem(SpecialValue value) {
        this.special = value;
    }

    public Integer getIntValue() {
        // Returns -1 when this item is not an int value.
        return intValue == null ? -1 : intValue;
    }

    public Float getFloatValue() {
        return floatValue == null ? -1 : floatValue;
    }

    public boolean isSpecial(){
        return special != null;
    }

    public SpecialValue getSpecial() {
        return special;
    }

    @Override
    public String toString() {
        // A special value shows its enum name as is, with no suffix.
        if (special != null) return special.name();
        else if (intValue != null) return intValue + suffix;
        else if (floatValue != null) return SystemInfo.getOneDecimalFormat().format(floatValue) + suffix;
        else return "";
    }

    public enum SpecialValue {
        OFF,
        MAX,
    }
}
