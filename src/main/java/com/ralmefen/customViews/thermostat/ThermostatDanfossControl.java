/*
 * Builds the row view for a Danfoss thermostat device on top of BaseControlDanfossThermostat. The
 * constructor calls onResume to inflate the layout and look up the views, then calls the inherited
 * bindViews() and onPause(). Later onResume calls reuse the inflated layout and only rebind the
 * views and the shared click listener.
 */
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
     * Set after the first inflation, so repeated onResume calls do not add the layout to this view
     * a second time.
     */
    private boolean layoutInflated;

    public ThermostatDanfossControl(BaseActivity a,
                                    HcThermostatDevice control) {
        super(a, control);
        onResume();
        bindViews();
        onPause();
    }

    @Override
    public void onResume() {
        ViewGroup container = this;
        // On later calls container stays this, which still holds the views inflated the first
        // time.
        if (!layoutInflated) {
            container = (ViewGroup) LayoutInflater.from(mainActivity)
                    .inflate(R.layout.control_thermostat_danfos, this);
            layoutInflated = true;
        }
        super.bindViews(container);
        iconView = (ImageView) findViewById(R.id.imgThermostatIcon);
        nameText = (TextView) findViewById(R.id.textDeviceName);
        targetText = (TextView) findViewById(R.id.targetLevelText);
        // targetText and temperatureText both point to the targetLevelText view.
        temperatureText = (TextView) findViewById(R.id.targetLevelText);
        timeText = (TextView) findViewById(R.id.manualTimeText);
        temperatureDial = (ThermostatTemperature) findViewById(R.id.thermostatTempValue);
        // The temperature view and timeSelection share one listener.
        temperatureDial.setOnClickListener(viewClickListener);

        // This lookup searches container only, not the whole view.
        timeSelection = (ButtonSelection) container.findViewById(R.id.timeChangeButton);
        timeSelection.setOnClickListener(viewClickListener);
    }


}
