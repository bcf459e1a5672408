package com.ralmefen.wear.heatingZones;

/**
 * One row of a watch picker: a whole number and the unit shown after it, e.g. 21 and "°".
 */
public class PickerItem {
    private final int value;
    private final String suffix;

    public PickerItem(int value, String suffix) {
        this.value = value;
        this.suffix = suffix;
    }

    public int getValue() {
        return value;
    }

    public String getText() {
        return value + suffix;
    }
}
