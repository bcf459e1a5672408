/*
 * Abstract base for a colour-light control whose seek bar picks a hue. Dragging recomputes red,
 * green and blue from the hue at the current brightness and previews them in colorPicker.
 * Releasing sends red, green, blue and white to the device. onPause reloads name, room, colour and
 * on state from the device, and the toggle turns the device on or off with an analytics event. A
 * subclass assigns the views, calls bindListeners and handles container clicks.
 */
package com.ralmefen.backend.baseControls;

import android.app.Activity;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.customViews.ColorCircleLayout;
import com.ralmefen.backend.customViews.ControlBinarySlide;
import com.ralmefen.backend.customViews.CustomViewListeners;
import com.ralmefen.backend.helpers.ColorUtils;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.event.names.ProgramColorEvent;
import com.ralmefen.backend.helpers.analytics.event.params.ColorAdjustment;
import com.ralmefen.backend.model.Color2;
import com.ralmefen.backend.model.ColorDevice;
import com.ralmefen.backend.model.Room;

public abstract class BaseControlRgbw extends BaseControl {
    protected ColorDevice device;
    protected ViewGroup container3;
    protected TextView roomText;
    protected TextView nameText;
    protected ColorCircleLayout colorPicker;
    protected ControlBinarySlide toggle;
    protected SeekBar seekBar;
    protected ImageView icon;
    /**
     * Working channel values shared by updateColor, the seek bar preview and the send on release;
     * they hold the last refreshed or edited colour.
     */
    protected int red = 0;
    protected int green = 0;
    protected int blue = 0;
    protected int white = 0;
    /**
     * Largest of red, green and blue, used as the scale for a newly picked hue; white is not
     * included.
     */
    protected int brightness = 0;

    public BaseControlRgbw(Activity context, ColorDevice device) {
        super(context);
        this.device = device;
    }

    @Override
    public int getItemId() {
        return device.getPort();
    }

    protected void bindListeners() {
        seekBar.setOnSeekBarChangeListener(seekListener);
        container3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContainerClick(v);
            }
        });
        toggle.setOnCheckedChangeListener(new CustomViewListeners.CheckedChangeListener() {
            @Override
            public void onCheckedChange(Boolean isChecked) {
                if (isChecked) {
                    device.turnOn();
                    AnalyticsManager.getInstance()
                            .trackEventNow(AnalyticsManager.EventCategory.RGBW,
                                    ProgramColorEvent.SET_ON,
                                    ColorAdjustment.FROM_SIMPLE_VIEW.name());
                } else {
                    device.turnOff();
                    AnalyticsManager.getInstance()
                            .trackEventNow(AnalyticsManager.EventCategory.RGBW,
                                    ProgramColorEvent.SET_OFF,
                                    ColorAdjustment.FROM_SIMPLE_VIEW.name());
                }
            }
        });
    }

    protected abstract void onContainerClick(View v);

    protected SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags recompute the colour, so the setProgress made during a refresh does
            // not feed back into the channels.
            if (fromUser) {
                applyHue(progress, true);
            }
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            // Sends the channels as last computed by setValueFromSeekbar, one command per drag.
            device.sendColor(red, green, blue, white);
            AnalyticsManager.getInstance()
                    .trackEventNow(AnalyticsManager.EventCategory.RGBW,
                            ProgramColorEvent.COLOR_CHANGED_FROM_SIMPLE_VIEW,
                            "");
        }
    };

    @Override
    public void onPause() {
        BaseApplication.logNoopO("RGB update value: " + device.getValueAsInt());
        super.onDeviceUpdated(device);
        super.onPause();
        this.nameText.setText(device.getAddress());
        if (roomText != null) {
            SparseArray<Room> rooms = HomeCenterState.getInstance().getGroupMap();
            Room r = rooms.get(device.getRoomId());
            roomText.setText(r.getName());
        }
        updateColor();
        toggle.setChecked(device.isOn());
    }

    private void updateColor() {
        Color2 color = device.getColor();
        // With no red value there is no colour to show, and the previous channel values stay in
        // place.
        if (color.red == null) return;
        float hsv[] = new float[3];
        red = color.red;
        green = color.green;
        blue = color.blue;
        white = color.white;
        brightness = ColorUtils.maxOfFour(red, green, blue, 0);
        // Hue is truncated to an int for the seek bar; pure red 255, 0, 0 gives hue 0.
        Color.RGBToHSV(red, green, blue, hsv);
        applyHue((int) hsv[0], false);
    }

    private void applyHue(int hue, Boolean userInput) {
        // White alpha is applied on both paths, so the picker follows the white channel whether
        // the change came from the user or a refresh.
        colorPicker.setWhiteAlpha(white);
        if (userInput) {
            setValueFromSeekbar(hue);
        } else {
            setValueFromRefresh(hue);
        }
    }

    private void setValueFromSeekbar(int hue) {
        // Full saturation and value give the pure hue before scaling; hue 120 gives 0, 255, 0.
        float[] hsv = {hue, 1, 1};

        int rgb = Color.HSVToColor(hsv);

        brightness = ColorUtils.maxOfFour(red, green, blue, 0);
        // An off device with all channels at 0 would otherwise scale every hue to black, so 100 is
        // used instead.
        if (!device.isOn() && (brightness == 0)) {
            brightness = 100;
        }

        // Integer scaling by brightness over 255. Hue 120 at brightness 100 gives green 255 * 100
        // / 255 = 100, with red and blue 0.
        red = Color.red(rgb) * brightness / 255;
        blue = Color.blue(rgb) * brightness / 255;
        green = Color.green(rgb) * brightness / 255;
        colorPicker.setColorAlpha(red, green, blue, brightness);
    }

    private void setValueFromRefresh(int hue) {
        // While the bar is pressed the refresh is ignored, so the thumb stays under the finger.
        if (seekBar.isPressed()) {
            BaseApplication.logNoopO("RGB is touched - skip update");
        } else {
            seekBar.setProgress(hue);
            colorPicker.setColor(red, green, blue, white);
        }
    }
}
