/*
 * Control tile for a colour device. The constructor inflates control_rgb, binds views, creates the
 * control state with ControlFactory, runs onResume, binds listeners and calls onPause. onResume
 * builds a ColorCircleLayout from three image views and finds the brightness seek bar, name and
 * toggle. Tapping the container writes the device port into the shared TopBarState and opens a
 * fragment chosen by its mode.
 */
package com.ralmefen.customViews;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.app.TopBarState;
import com.ralmefen.backend.baseControls.BaseControlRgbw;
import com.ralmefen.backend.customViews.ColorCircleLayout;
import com.ralmefen.backend.model.ColorDevice;
import com.ralmefen.color.ChangeColorMode;
import com.ralmefen.color.RgbColorMode;
import com.ralmefen.color.RgbwColorMode;

public class RgbView extends BaseControlRgbw {

    /**
     * Shared state: this view writes id and reads mode from it.
     */
    TopBarState appState;
    DebugActivity debugActivity;

    public RgbView(Activity activity, ColorDevice device, TopBarState appState) {
        super(activity, device);
        this.appState = appState;
        // The activity must be a DebugActivity; any other Activity throws a ClassCastException
        // here.
        debugActivity = (DebugActivity) activity;
        // updateColor inflates control_rgb into this view and returns the root that is bound here.
        bindViews(updateColor());
        controlState = ControlFactory.createControl(this, this.device);
        onResume();
        bindListeners();
        onPause();
    }

    protected ViewGroup updateColor() {
        return (ViewGroup) LayoutInflater.from(debugActivity).inflate(R.layout.control_rgb, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ImageView imgView = findViewById(R.id.img);
        ImageView imgColorView = findViewById(R.id.imgColor);
        ImageView imgAddWhiteView = findViewById(R.id.imgAddWhite);
        // A new ColorCircleLayout is built on every onResume, from the three image views and
        // whether the device is RGBW.
        colorPicker = new ColorCircleLayout(debugActivity, imgView, imgColorView, imgAddWhiteView, device.isRGBW());
        icon = findViewById(R.id.seekImage);
        seekBar = findViewById(R.id.rgb1BrightnessSeek);
        nameText = findViewById(R.id.deviceName);
        container3 = findViewById(R.id.controlSeekLayout);
        toggle = findViewById(R.id.onOffSlide);
    }

    @Override
    protected void onContainerClick(View container) {
        // The port is written even when the mode has no fragment and nothing opens.
        appState.id = device.getPort();
        Class<?> fragment = getFragmentForMode();
        if (fragment != null) {
            debugActivity.showFragmentInCurrentStack(fragment, Boolean.TRUE);
        }
    }

    // Fragment to open for the current mode, or null when the mode has none
    private Class<?> getFragmentForMode() {
        Class<?> fragment;
        // Mode 1 opens RgbColorMode, 3 opens RgbwColorMode and 11 opens ChangeColorMode. Any other
        // mode, for example 2, gives null, so the click only sets the port.
        switch (appState.mode) {
            case 1:
                fragment = RgbColorMode.class;
                break;
            case 3:
                fragment = RgbwColorMode.class;
                break;
            case 11:
                fragment = ChangeColorMode.class;
                break;
            default:
                fragment = null;
        }
        return fragment;
    }
}
