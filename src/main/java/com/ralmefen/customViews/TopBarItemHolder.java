/*
 * Wraps one top-bar item view with the Room it shows. The LED, icon and title views are found by
 * id on each getter call rather than cached, and each getter returns null when the holder has no
 * view.
 */
package com.ralmefen.customViews;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.model.Room;

public class TopBarItemHolder {

    private final View view;
    Context context;
    /**
     * Null until setDevice is called; nothing here checks it.
     */
    Room device = null;

    public TopBarItemHolder(Context context, View v) {
        this.context = context;
        this.view = v;
    }

    public Room getDevice() {
        return this.device;
    }

    public void setDevice(Room device) {
        this.device = device;
    }

    public ImageView getLedImage() {
        return this.getView() != null ? (ImageView) this.getView().findViewById(R.id.topBarItemLedImageView) : null;
    }

    public View getView() {
        return view;
    }

    public ImageView getIconImage() {
        return this.getView() != null ? (ImageView) this.getView().findViewById(R.id.topBarItemIconImageView) : null;
    }

    public TextView getTitleText() {
        return this.getView() != null ? (TextView) this.getView().findViewById(R.id.topBarItemTitleTextView) : null;
    }
}
