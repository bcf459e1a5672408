package com.ralmefen.wear.heatingZones;

import android.view.LayoutInflater;

import java.util.List;

/**
 * The hour picker's list: how many hours manual mode lasts.
 */
public class HourPickerAdapter extends PickerAdapter {

    public HourPickerAdapter(LayoutInflater inflater, List<PickerItem> hours, PickerListener listener) {
        super(inflater, hours, listener);
    }
}
