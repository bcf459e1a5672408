/*
 * Adds a small grey power-consumption line to a device control's container. The constructor finds
 * controlContainer in the root view and loads the label text. start sizes the container and
 * attaches the text view, and refresh writes the label followed by the device's power text. start
 * must run before refresh, because the text view is only created in start.
 */
package com.ralmefen.customViews;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.baseControls.ControlListener;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.model.Device;

public class ConsumptionControl implements ControlListener {

    Device device;
    TextView consumptionView;
    RelativeLayout container;
    String label;

    public ConsumptionControl(ViewGroup rootView, Device device) {
        this.device = device;
        Context c = BaseApplication.getAppContext();
        label = c.getResources().getString(R.string.device_consumption);
        this.container = (RelativeLayout) rootView.findViewById(R.id.controlContainer);
    }

    @Override
    public void start() {
        Context c = BaseApplication.getAppContext();
        int margin = c.getResources().getDimensionPixelSize(R.dimen.control_vertical_margin);
        // The control height from ControlHeights is converted from dp and the vertical margin is
        // subtracted; for example, if dpToPx gives 160 and the margin is 16, the container gets
        // 144.
        int height = UiUtils.dpToPx(c, ControlHeights.getControlHeight(device)) - margin;
        // The cast requires the container's parent to be a LinearLayout.
        LinearLayout.LayoutParams rootLayoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        rootLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rootLayoutParams.height = height;
        consumptionView = new TextView(BaseApplication.getAppContext());
        consumptionView.setTextColor(Color.parseColor("#AAAAAA"));
        consumptionView.setTextSize(13);
        consumptionView.setGravity(Gravity.LEFT);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The text sits one margin in from the left and half a margin up from the bottom.
        params2.setMargins(margin, 0, 0, margin/2);
        consumptionView.setLayoutParams(params2);
        // Index 1 makes the text view the second child, so it is drawn after the first child.
        container.addView(consumptionView, 1);
    }

    @Override
    public void refresh() {
        consumptionView.setText(label + " " + device.getPowerText());
    }
}
