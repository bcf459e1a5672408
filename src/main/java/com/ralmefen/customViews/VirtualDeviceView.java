/*
 * Slider tile for a virtual device. The constructor inflates control_virtual_device, binds it,
 * runs onResume, init and onPause. onResume finds the views, adds a text shadow to the name and
 * sets a click listener on getConvertView. Both that listener and onRootClick call
 * openModeFragment. openModeFragment writes the model's port into the shared TopBarState and opens
 * a fragment chosen by the mode.
 */
package com.ralmefen.customViews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.app.TopBarState;
import com.ralmefen.backend.baseControls.SliderControl;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.model.Device;
import com.ralmefen.color.VirtualDeviceFragment;
import com.ralmefen.color.VirtualDevicesFragment;
import com.ralmefen.color.VirtualRoomsFragment;

public class VirtualDeviceView extends SliderControl {

    /**
     * The caller's TopBarState object; this view writes its id and reads its mode.
     */
    private final TopBarState appState;
    DebugActivity debugActivity;

    public VirtualDeviceView(DebugActivity debugActivity, Device device, TopBarState appState) {
        super(debugActivity, device);
        this.appState = appState;
        this.debugActivity = debugActivity;
        bindViews(inflateLayout());
        onResume();
        init();
        onPause();
    }

    protected ViewGroup inflateLayout() {
        return (ViewGroup) LayoutInflater.from(context).inflate(R.layout.control_virtual_device, this);
    }

    @Override
    public void onResume() {
        icon = findViewById(R.id.virtualDeviceImageView);
        nameText = findViewById(R.id.virtualDeviceNameTextView);
        // A shadow is added to the name text on every onResume call.
        UiUtils.addTextShadow(context, nameText);
        stateText = findViewById(R.id.virtualDeviceCaptionTextView);
        actionButton = findViewById(R.id.virtualDeviceButton);
        slider = findViewById(R.id.virtualDeviceSeekBar);
        // A new listener is set on each onResume and replaces the earlier one, since a view holds
        // a single click listener.
        getConvertView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openModeFragment();
            }
        });
    }

    private void openModeFragment() {
        // The port is written before the lookup, so it changes even when the mode has no fragment.
        appState.id = model.getPort();
        Class<?> fragment = getFragmentForMode();
        if (fragment != null) {
            debugActivity.showFragmentInCurrentStack(fragment, Boolean.TRUE);
        }
    }

    // Fragment to open for the current mode, or null when the mode has none
    private Class<?> getFragmentForMode() {
        Class<?> fragment;
        // Mode 3 opens VirtualRoomsFragment, 11 opens VirtualDevicesFragment and 12 opens
        // VirtualDeviceFragment. Any other mode, for example 1, gives null and nothing opens.
        // Modes 3 and 11 mean different fragments in RgbView.
        switch (appState.mode) {
            case 3:
                fragment = VirtualRoomsFragment.class;
                break;
            case 11:
                fragment = VirtualDevicesFragment.class;
                break;
            case 12:
                fragment = VirtualDeviceFragment.class;
                break;
            default:
                fragment = null;
        }
        return fragment;
    }

    @Override
    protected void onRootClick(View view) {
        openModeFragment();
    }
}
