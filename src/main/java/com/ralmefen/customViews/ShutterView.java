/*
 * Roller-shutter tile with slat controls. The constructor inflates control_shutter, binds it,
 * creates the control state with ControlFactory, then runs onResume, bindListeners and onPause.
 * onResume finds the main icon and title in container, and the seek bar, slat slider and open,
 * close and stop buttons in the sub-control container. loadIcons provides the three slat
 * drawables.
 */
package com.ralmefen.customViews;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralmefen.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.baseControls.BaseControlRollerShutter;
import com.ralmefen.backend.model.MultiValueDevice;

public class ShutterView extends BaseControlRollerShutter {

    public ShutterView(BaseActivity activity, MultiValueDevice device) {
        super(activity, device);
        ViewGroup view = inflateLayout();
        bindViews(view);
        // The control state is built from the parent's multiDevice field, not directly from the
        // constructor argument.
        controlState = ControlFactory.createControl(this, multiDevice);
        onResume();
        bindListeners();
        onPause();
    }

    private ViewGroup inflateLayout() {
        return (ViewGroup) LayoutInflater.from(mainActivity).inflate(R.layout.control_shutter, this);
    }

    @Override
    public void onResume() {
        // The parent's onResume runs before these lookups.
        super.onResume();
        // Icon, title and slat icon come from container; every other control comes from the
        // sub-control container.
        icon = container.findViewById(R.id.controlImage);
        nameLabel = container.findViewById(R.id.controlTitle);
        seekBar = getSubControlContainer().findViewById(R.id.controlSeekbar);
        slatsButton = getSubControlContainer().findViewById(R.id.controlLamelsButton);
        stopButton = getSubControlContainer().findViewById(R.id.controlPauseButton);
        icon2 = container.findViewById(R.id.controlImageLamels);
        slider = getSubControlContainer().findViewById(R.id.controlSeekbarLamels);
        openButton2 = getSubControlContainer().findViewById(R.id.controlLamelsRightButton);
        closeButton2 = getSubControlContainer().findViewById(R.id.controlLamelsLeftButton);
        stopButton2 = getSubControlContainer().findViewById(R.id.controlLamelsPauseButton);
    }

    @Override
    protected void loadIcons(Resources resources) {
        // The drawables suffixed 0, 50 and 100 become the low, mid and high icons.
        lowIcon = resources.getDrawable(R.drawable.lamelka0);
        midIcon = resources.getDrawable(R.drawable.lamelka50);
        highIcon = resources.getDrawable(R.drawable.lamelka100);
    }

}
