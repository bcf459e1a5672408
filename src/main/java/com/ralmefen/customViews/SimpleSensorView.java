/*
 * Sensor tile. The constructor runs onResume, hides the value and calls onPause. onResume inflates
 * control_simple_sensor only once and finds the icon, name, value and label views. showValue lays
 * out accelerometer X, Y and Z readings as two columns: axis labels on the left and values with
 * their unit on the right.
 */
package com.ralmefen.customViews;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.baseControls.BaseControlSensor;
import com.ralmefen.backend.model.AccelerometerDevice2;
import com.ralmefen.backend.model.Device;

public class SimpleSensorView extends BaseControlSensor {

    private TextView valueLabel;

    public SimpleSensorView(BaseActivity activity, Device device) {
        super(activity, device);
        onResume();
        hideValue();
        onPause();
    }

    @Override
    public void onResume() {
        // valueLabel is set only after inflation, so it serves as a guard. Later onResume calls
        // return early and never inflate the layout twice.
        if (valueLabel != null) {
            return;
        }
        super.bindViews((ViewGroup) LayoutInflater.from(mainActivity).inflate(R.layout.control_simple_sensor, this));
        iconView = findViewById(R.id.img);
        nameText = findViewById(R.id.name);
        valueText = getSubControlContainer().findViewById(R.id.value);
        valueLabel = getSubControlContainer().findViewById(R.id.valueLabel);
    }

    @Override
    protected void showValue() {
        // showValue works only when the device is an AccelerometerDevice2; any other Device throws
        // a ClassCastException here.
        AccelerometerDevice2 dev = (AccelerometerDevice2) device;
        String unit2 = getResources().getString(R.string.ms2);

        // Both text views get the same size, line limit and spacing so their three rows line up.
        // The label is left-aligned and the values are right-aligned.
        valueLabel.setVisibility(View.VISIBLE);
        valueLabel.setTextSize(13f);
        valueLabel.setMaxLines(3);
        valueLabel.setLineSpacing(0, 1.3f);
        valueLabel.setTypeface(Typeface.DEFAULT);
        valueLabel.setGravity(Gravity.LEFT);

        valueText.setTextSize(13f);
        valueText.setMaxLines(3);
        valueText.setLineSpacing(0, 1.3f);
        valueText.setTypeface(Typeface.DEFAULT);
        valueText.setGravity(Gravity.RIGHT);

        // Three lines per column. For example, X equal to 0.5 shows "X:" on the left and 0.5
        // followed by the ms2 unit string on the right.
        valueLabel.setText("X:\nY:\nZ:\n");
        valueText.setText(dev.getXyz().getX() + unit2 + "\n" + dev.getXyz().getY() + unit2 + "\n" + dev.getXyz().getZ() + unit2);
    }
}
