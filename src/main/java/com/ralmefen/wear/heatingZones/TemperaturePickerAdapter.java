package com.ralmefen.wear.heatingZones;

import android.view.LayoutInflater;

import java.util.List;

/**
 * The temperature picker's list: whole degrees.
 */
public class TemperaturePickerAdapter extends PickerAdapter {

    public TemperaturePickerAdapter(LayoutInflater inflater, List<PickerItem> temperatures, PickerListener listener) {
        super(inflater, temperatures, listener);
    }
}
