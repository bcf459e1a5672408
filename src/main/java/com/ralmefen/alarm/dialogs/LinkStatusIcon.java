/*
 * Specializes NetworkHelper's signal-level callback to drive the mobileIcon view it inherits.
 * Level 1 shows the LAN image, level 2 shows the remote image, and any other level removes the
 * icon.
 */
package com.ralmefen.alarm.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.helpers.NetworkHelper;

public class LinkStatusIcon extends NetworkHelper {

    public LinkStatusIcon(BaseActivity activity, ImageView signalImage, ImageView wifiIconView, TextView mobileTypeText,
                          ImageView mobileStatusIcon) {
        super(activity, signalImage, wifiIconView, mobileTypeText, mobileStatusIcon);
    }

    /**
     * Shows the LAN icon for 1, the remote icon for 2 and hides the icon otherwise.
     *
     * @param signalLevel
     */
    @Override
    public void onSignalLevelChanged(int signalLevel) {
        switch (signalLevel) {
            case 1:
                mobileIcon.setVisibility(View.VISIBLE);
                mobileIcon.setImageResource(R.drawable.lan_icon_status);
                break;
            case 2:
                mobileIcon.setVisibility(View.VISIBLE);
                mobileIcon.setImageResource(R.drawable.remote_icon_status);
                break;
            default:
                // GONE rather than INVISIBLE also frees the icon's layout space, so neighbouring
                // status views close the gap.
                mobileIcon.setVisibility(View.GONE);
                break;


        }

    }
}
