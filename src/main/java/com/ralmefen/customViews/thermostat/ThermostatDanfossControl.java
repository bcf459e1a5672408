package com.ralmefen.customViews.thermostat;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.baseControls.BaseControlDanfossThermostat;
import com.ralmefen.backend.customViews.ButtonSelection;
import com.ralmefen.backend.customViews.ThermostatTemperature;
import com.ralmefen.backend.model.thermostat.HcThermostatDevice;

public class ThermostatDanfossControl extends BaseControlDanfossThermostat {

    /**
     * onResume inflates and binds the views, so it runs before bindViews() and onPause().
     */
    public ThermostatDanfossControl(BaseActivity a,
                                    HcThermostatDevice control) {
        super(a, control);
        onResume();
        bindViews();
        onPause();
    }

    @Override
    public void onResume() {
        ViewGroup container = (ViewGroup) LayoutInflater.from(mainActivity)
                .inflate(R.layout.control_thermostat_danfos, this);
        super.bindViews(container);
        iconView = (ImageView) findViewById(R.id.imgThermostatIcon);
        nameText = (TextView) findViewById(R.id.textDeviceName);
        targetLevelText = (TextView) findViewById(R.id.targetLevelText);
        targetLevelText2 = (TextView) findViewById(R.id.targetLevelText);
        manualTimeText = (TextView) findViewById(R.id.manualTimeText);
        temperatureView = (ThermostatTemperature) findViewById(R.id.thermostatTempValue);
        // The temperature view and timeChangeButton share one listener.
        temperatureView.setOnClickListener(viewClickListener);

        // This lookup searches controlContainer only, not the whole view.
        timeChangeButton = (ButtonSelection) controlContainer.findViewById(R.id.timeChangeButton);
        timeChangeButton.setOnClickListener(viewClickListener);
    }


}
