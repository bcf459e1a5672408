/*
 * Holds the row's child views, looked up once in HeatingZoneAdapter.createView and kept in the
 * row's tag, so rebinding a row skips repeated findViewById lookups.
 */
package com.ralmefen.backend.heating;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ZoneViewHolder {
    public TextView nameView;
    public TextView temperatureView;
    public TextView timeView;
    public Button vacationButton;
    public Button manualButton;
    public View vacationLayout;
    public View manualLayout;
    public View timeLayout;
    public View temperatureLayout;
    public View scheduleModeLayout;
}
