/*
 * Shows a switch-type device as a view inside the control pager, choosing between a switch layout
 * and a name-and-image layout based on the device. The constructor runs a fixed sequence: it
 * inflates and binds the layout, creates the control state through ControlFactory, looks up child
 * views in onResume, attaches listeners, then calls onPause. For plug devices, tapping the scene
 * layout stores the device port in the shared TopBarState and opens a fragment chosen by that
 * state's mode in the activity's current stack.
 */
package com.ralmefen.customViews;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.app.TopBarState;
import com.ralmefen.backend.customViews.ToggleButtonUiChangable;
import com.ralmefen.backend.model.ColorDimmer;
import com.ralmefen.color.WallPlugDevicesFragment;
import com.ralmefen.color.WallPlugGardenFragment;
import com.ralmefen.color.WallPlugLightsFragment;
import com.ralmefen.color.WallPlugOthers;
import com.ralmefen.color.WallPlugRooms;

public class BinarySwitchControl extends com.ralmefen.backend.baseControls.BinarySwitchControl {

    /**
     * Held with its DebugActivity type so updateIcon can call showFragmentInCurrentStack.
     */
    DebugActivity activity;

    /**
     * Shared top bar state: its mode selects the fragment to open, and its id receives the device
     * port before that fragment is shown.
     */
    private TopBarState sceneState;

    public BinarySwitchControl(DebugActivity mainActivity, ColorDimmer device, TopBarState sceneState) {
        super(mainActivity, device);
        this.activity = mainActivity;
        this.sceneState = sceneState;
        // The layout is inflated into this view and bound before onResume runs, because onResume
        // finds its child views with findViewById on this view.
        bindViews(trackAnalytics());
        controlState = ControlFactory.createControl(this, this.device);
        onResume();
        // bindListeners runs after onResume, so the icon, label, view and toggle fields it may use
        // are already assigned.
        bindListeners();
        onPause();
    }
    
    private ViewGroup trackAnalytics() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        ViewGroup layout;
        // Switch devices get the switch layout and every other device gets the name-and-image
        // layout; both inflate with this view as root.
        if (device.isSwitchDevice()) {
            layout = (ViewGroup)inflater.inflate(R.layout.control_binary_switch, this);
        }  else {
            layout = (ViewGroup)inflater.inflate(R.layout.control_with_name_and_image, this);
        }
        
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        icon = (ImageView)findViewById(R.id.img);
        label = (TextView)findViewById(R.id.name);
        view = findViewById(R.id.controlSceneLayout);
        toggleButton = (ToggleButtonUiChangable) findViewById(R.id.binarySwitchToggleButton);
        // Only plug devices get a click handler on the scene layout; no listener is set here for
        // other devices.
        if(device.isPlugDevice()) {
            view.setOnClickListener(v -> BinarySwitchControl.this.onSceneLayoutClick(v));
        }
    }

    private void onSceneLayoutClick(View v) {
        updateIcon();
    }

    public void updateIcon() {
        // The port is stored even when the current mode maps to no fragment and nothing is opened.
        sceneState.id = device.getPort();
        Class<?> fragmentGardenClass = getFragmentForMode();
        if (fragmentGardenClass != null) {
            activity.showFragmentInCurrentStack(fragmentGardenClass, true);
        }
    }

    // Picks the fragment opened for the current top bar mode; other modes open nothing.
    private Class<?> getFragmentForMode() {
        Class<?> fragmentGardenClass;
        final int mode = sceneState.mode;
        // Example: mode 5 returns WallPlugGardenFragment.class; mode 2 hits default and returns
        // null, so updateIcon shows nothing.
        switch (mode) {
            default:
                return null;
            case 1:
                fragmentGardenClass = WallPlugLightsFragment.class;
                break;
            case 3:
                fragmentGardenClass = WallPlugRooms.class;
                break;
            case 5:
                fragmentGardenClass = WallPlugGardenFragment.class;
                break;
            case 8:
                fragmentGardenClass = WallPlugOthers.class;
                break;
            case 11:
                fragmentGardenClass = WallPlugDevicesFragment.class;
                break;
        }
        return fragmentGardenClass;
    }
}
