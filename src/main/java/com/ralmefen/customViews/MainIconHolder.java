/*
 * Holds one main grid tile's view together with its Room and a toggled flag. Toggling swaps the
 * tile background between the blue and the normal drawable. The light, blind, alarm and
 * temperature getters look their views up by id on each call and return null when no view is set.
 * A selection-summary callback starts in state NONE and can be replaced.
 */
package com.ralmefen.customViews;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.api.DeviceQuery;
import com.ralmefen.backend.model.Room;

public class MainIconHolder {
    Context context;
    private final View view;
    Room device = null;
    /**
     * A boxed Boolean, unboxed whenever toggle or isToggled reads it.
     */
    Boolean toggled = false;
    /**
     * An anonymous subclass whose instance initializer sets state to NONE; it is used until
     * setCallback replaces it.
     */
    DeviceQuery.SelectionSummary callback = new DeviceQuery.SelectionSummary() {
        {
            state = DeviceQuery.SelectionState.NONE;
        }
    };

    public MainIconHolder(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    /**
     * toggle, reset and setToggled all repaint at once through updateBackground, so the background
     * follows the flag.
     */
    public void toggle() {
        toggled = !toggled;
        updateBackground();
    }

    private void updateBackground() {
        Resources resources = this.context.getResources();
        if (toggled) {
            view.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_mainicons_blue));
        } else {
            view.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_mainicons));
        }
    }

    public void reset() {
        this.toggled = false;
        updateBackground();
    }

    public boolean isToggled() {
        return this.toggled;
    }

    public void setToggled(boolean toggled) {
        this.toggled = toggled;
        updateBackground();
    }

    public Room getDevice() {
        return device;
    }

    public void setDevice(Room device) {
        this.device = device;
    }

    public void setCallback(DeviceQuery.SelectionSummary callback) {
        this.callback = callback;
    }

    public View getLightIcon() {
        return this.getView() != null ? this.getView().findViewById(R.id.gridItemLightImageView) : null;
    }

    public View getView() {
        return view;
    }

    public View getBlindIcon() {
        return this.getView() != null ? this.getView().findViewById(R.id.gridItemBlindImageView) : null;
    }

    public View getAlarmIcon() {
        return this.getView() != null ? this.getView().findViewById(R.id.gridItemAlarmImageView) : null;
    }

    public TextView getTemperatureText() {
        return this.getView() != null ? (TextView) this.getView().findViewById(R.id.gridItemTemperatureTextView) : null;
    }
}
