/*
 * Builds the control for a gate on top of DeviceControl. The constructor runs onResume to inflate
 * the barrier layout, wires the buttons with bindButtons, then calls onPause. Later onResume calls
 * find the layout already in place and only rebind the shared fields.
 */
package com.ralmefen.customViews;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.baseControls.DeviceControl;
import com.ralmefen.backend.model.Gate;

public class BarrierControl extends DeviceControl {
    public BarrierControl(BaseActivity context, Gate gate) {
        super(context, gate);
        // onResume runs first so the button fields are set before bindButtons uses them.
        onResume();
        bindButtons();
        onPause();
    }

    @Override
    public void onResume() {
        // Inflates the barrier layout into this control once and rebinds the shared fields from it.
        ViewGroup view = this.findViewById(R.id.barrierOpenButton) == null
                ? (ViewGroup) LayoutInflater.from(mainActivity).inflate(R.layout.control_barrier, this)
                : this;
        super.bindViews(view);
        // The open button is stored in offButton and the close button in onButton.
        this.offButton = (Button) this.findViewById(R.id.barrierOpenButton);
        this.onButton = (Button) this.findViewById(R.id.barrierCloseButton);
        this.nameText = (TextView) this.findViewById(R.id.deviceName);
        this.icon = (ImageView) this.findViewById(R.id.img);
    }

}
