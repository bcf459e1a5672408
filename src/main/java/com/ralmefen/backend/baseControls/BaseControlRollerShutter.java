/*
 * Extends BlindControl with a second value, read through MultiValueDevice.getValue2 and written
 * through setValue2. That value drives a slider, open, close and stop buttons, and icon2 showing
 * one of three drawables for the position. Dragging only changes the display until release, when
 * the position is sent. updateDevice pushes the device's value back to the slider. Subclasses
 * supply the drawables through loadIcons.
 */
package com.ralmefen.backend.baseControls;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.MultiValueDevice;

public abstract class BaseControlRollerShutter
        extends BlindControl {

    protected MultiValueDevice multiDevice;
    protected SeekBar slider;
    protected int position;
    protected ImageView icon2;
    protected Button openButton2;
    protected Button closeButton2;
    protected Button stopButton2;
    protected Drawable lowIcon;
    protected Drawable midIcon;
    protected Drawable highIcon;

    public BaseControlRollerShutter(BaseActivity baseActivity, MultiValueDevice device) {
        super(baseActivity, device);

        this.multiDevice = device;
        this.setDevice(this.multiDevice);
        this.range = ControlRange.DEVICE;
        // loadIcons runs from this constructor, before any subclass field initializers, so an
        // implementation cannot rely on those fields.
        loadIcons(mainActivity.getResources());
    }

    protected abstract void loadIcons(Resources resources);

    @Override
    protected void bindListeners() {
        // The inherited listeners are bound first; each of the second-value views is optional.
        super.bindListeners();
        if (slider != null) {
            slider.setOnSeekBarChangeListener(seekListener);
        }
        if (openButton2 != null && closeButton2 != null) {
            openButton2.setOnClickListener(openListener2);
            closeButton2.setOnClickListener(closeListener2);
        }
        if (stopButton2 != null) {
            stopButton2.setOnClickListener(stopListener2);
        }
    }

    protected SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // userInput is always true here, even for the setProgress made by setPosition2, so the
            // slider is never written back from its own callback.
            setPosition2(i, true);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            BaseApplication.logNoopK("base blind Seekbar onStopTracking");
            // Only the final slider position is sent to the device.
            sendPosition(seekBar.getProgress());
        }
    };

    protected View.OnClickListener openListener2 = new View.OnClickListener() {
        public void onClick(View view) {
            // Open sends 100 and close sends 0; the display is then set to match without waiting
            // for the device.
            sendPosition(100);
            setPosition2(100, false);
        }
    };

    protected View.OnClickListener closeListener2 = new View.OnClickListener() {
        public void onClick(View view) {
            sendPosition(0);
            setPosition2(0, false);
        }
    };

    View.OnClickListener stopListener2 = new View.OnClickListener() {
        public void onClick(View view) {
            // trackAnalytics is what sends stop to the device.
            trackAnalytics();
        }
    };

    protected void sendPosition(int position) {
        multiDevice.setValue2(position);
    }

    protected void trackAnalytics() {
        multiDevice.sendStop();
    }

    @Override
    public int getItemId() {
        return multiDevice.getPort();
    }

    @Override
    protected void updateDevice() {
        super.updateDevice();
        BaseApplication.logNoopH("U P D A T E DEVICE BaseControlRollerShutter2 " + multiDevice.getValue2());
        // The superclass refresh runs first, then the second value drives the slider and icon.
        setPosition2(multiDevice.getValue2(), false);
    }

    protected void setPosition2(int position, Boolean userInput) {
        BaseApplication.logNoopH("SET VALUE2: " + position);
        this.position = position;
        if (!userInput) {
            if (slider != null) {
                if (!slider.isPressed()) slider.setProgress(this.position);
            }
        }
        icon2.setImageDrawable(iconFor(this.position));
    }

    protected Drawable iconFor(int position) {
        // 0 to 33 shows lowIcon, 34 to 66 midIcon, and 67 upward highIcon; 50 gives midIcon.
        if (position < 34) return lowIcon;
        if (position < 67) return midIcon;
        return highIcon;
    }
}
