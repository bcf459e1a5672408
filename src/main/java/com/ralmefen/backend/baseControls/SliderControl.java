/*
 * Shows a MultiUiDevice as a row whose slider, state text and action button each appear only if
 * the device has that element. onPause rebuilds the whole row from the model each time: name, room
 * subtitle from the shared group map, slider position, state text, button and icon, hiding the
 * parts the device lacks. User input returns to the device only on slider release and button
 * press, each addressed by the element's id. The model passed in must be a MultiUiDevice, or
 * onPause fails on the cast.
 */
package com.ralmefen.backend.baseControls;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.icons.download.DeviceIcon;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.MultiUiDevice;
import com.ralmefen.backend.model.Room;

public abstract class SliderControl extends BaseControl {

    protected TextView nameText;
    protected TextView subtitleText;
    protected TextView stateText;
    protected ImageView icon;
    protected SeekBar slider;
    protected ViewGroup sliderContainer;
    protected Button actionButton;
    protected BaseActivity context;
    protected Device model;

    public SliderControl(BaseActivity context, Device device) {
        super(context);
        this.context = context;
        this.model = device;
    }

    @Override
    public int getItemId() {
        return model.getPort();
    }

    /**
     * Subclasses must assign icon before calling init; tapping it is forwarded to onRootClick.
     */
    protected void init() {
        this.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRootClick(view);
            }
        });
    }

    @Override
    public void onPause() {
        // Throws ClassCastException when the model is not a MultiUiDevice.
        final MultiUiDevice multiUi = (MultiUiDevice) model;
        nameText.setText(multiUi.getAddress());
        if (subtitleText != null) {
            // A room id missing from the group map yields null here; the subtitle is then not set.
            Room room = (Room) HomeCenterState.getInstance().getGroupMap().get(model.getRoomId());
            if (room != null) {
                subtitleText.setText(room.getName());
            }
        }

        // The slider and its optional container are shown or hidden together; the container may be
        // null.
        if (multiUi.mainSlider != null) {
            slider.setVisibility(View.VISIBLE);
            slider.setProgress(multiUi.mainSlider.getSliderValue());
            if (sliderContainer != null) {
                sliderContainer.setVisibility(View.VISIBLE);
            }
            // The listener is replaced on every update; only onStopTrackingTouch sends, so a drag
            // sends one value, taken when the finger lifts.
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (context != null) {
                        multiUi.setSlider(seekBar.getProgress(), multiUi.mainSlider.id);
                    }
                }
            });
        } else {
            slider.setVisibility(View.GONE);
            if (sliderContainer != null) {
                sliderContainer.setVisibility(View.GONE);
            }
        }

        if (multiUi.mainElement != null) {
            stateText.setVisibility(View.VISIBLE);
            // Shows the element's value exactly as the device returns it, without formatting.
            stateText.setText(multiUi.mainElement.getValue());
        } else {
            stateText.setVisibility(View.GONE);
        }

        if (multiUi.mainButton != null) {
            actionButton.setVisibility(View.VISIBLE);
            // Like the slider listener, this click listener is set again on every update and sends
            // the main button's id.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (context != null) {
                        multiUi.pressButton(multiUi.mainButton.id);
                    }
                }
            });
        } else {
            actionButton.setVisibility(View.GONE);
        }

        // The icon uses the device's current icon, known type and integer value, so it follows
        // state changes on each update.
        DeviceIcon.setDeviceIconDefault(multiUi.getCurrentIcon(), model.getKnownType(), model.getValueAsInt(), icon, context, false);
    }

    protected abstract void onRootClick(View view);
}
