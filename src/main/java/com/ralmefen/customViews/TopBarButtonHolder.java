/*
 * Wraps one top-bar button view with its Section and a selection state. The LED image and title
 * text are looked up by id on each call, and both getters return null when no view was given.
 */
package com.ralmefen.customViews;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.api.DeviceQuery;
import com.ralmefen.backend.model.Section;

public class TopBarButtonHolder {
    private final View view;
    Context context;
    Section device = null;
    /**
     * Nothing in this class changes state after it starts at NONE.
     */
    DeviceQuery.SelectionState state = DeviceQuery.SelectionState.NONE;

    public TopBarButtonHolder(Context context, View v) {
        this.context = context;
        this.view = v;
    }

    public Section getDevice() {
        return device;
    }

    public void setDevice(Section device) {
        this.device = device;
    }

    public ImageView getLedImage() {
        return this.getView() != null ? (ImageView) this.getView().findViewById(R.id.topBarItemLedImageView) : null;
    }

    public View getView() {
        return view;
    }

    public TextView getTitleText() {
        return this.getView() != null ? (TextView) this.getView().findViewById(R.id.topBarItemTitleTextView) : null;
    }
}
