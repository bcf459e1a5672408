/*
 * Top-bar mode that, while no popups are held (count 0), turns the bar's button into a device
 * control whose icon shows an off or on level and whose clicks go to the listener passed in. Once
 * count is above 0 it falls back to the inherited envelope button, and reset hides and unhooks the
 * button.
 */
package com.ralmefen.customViews.topbar;

import android.view.View;

import com.ralmefen.R;

public class DeviceLevelMode extends ShowCounterMode {
    protected int level;
    protected int deviceType;
    View.OnClickListener clickListener;

    public DeviceLevelMode(TopBar topBar, int deviceType, View.OnClickListener clickListener, int level) {
        super(topBar);
        this.level = level;
        this.deviceType = deviceType;
        this.clickListener = clickListener;
    }

    @Override
    public void apply() {
        // Count 0 shows the control; otherwise showButton draws the envelope, but only when the
        // count is positive.
        if (topBar.getCount() == 0){
            showControl();
        }else{
            showButton();
        }
    }

    public void showControl() {
        updateIcon();
        topBar.getButton().setOnClickListener(clickListener);
        topBar.getButton().setVisibility(View.VISIBLE);
    }

    public void updateIcon() {
        // Level 0 picks the _0 image and any other level, negative included, the _100 one; device
        // types other than 1 and 4 leave the image unchanged.
        if (level == 0){
            if (deviceType == 1){//lights
                topBar.getButton().setImageResource(R.drawable.light_0_button);
            }else if (deviceType == 4){
                topBar.getButton().setImageResource(R.drawable.blind_0_button);
            }
        }else{
            if (deviceType == 1){
                topBar.getButton().setImageResource(R.drawable.light_100_button);
            }else if (deviceType == 4){
                topBar.getButton().setImageResource(R.drawable.blind_100_button);
            }
        }
    }

    @Override
    public void reset() {
        // GONE, unlike hideButton's INVISIBLE, also frees the button's layout space.
        topBar.getButton().setOnClickListener(null);
        topBar.getButton().setVisibility(View.GONE);
    }
}
