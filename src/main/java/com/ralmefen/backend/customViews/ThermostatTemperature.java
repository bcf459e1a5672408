/*
 * Thermostat readout that swaps its background image and labels according to whether the current
 * temperature is above, below or equal to the target. Image ids for idle, heating and cooling come
 * from XML attributes and default to 0. Each numeric setter stores its value and calls
 * refreshState, which picks the state. Heating and cooling show separate current and target
 * labels, while idle shows a single value.
 */
package com.ralmefen.backend.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.helpers.HcVersion;
import com.ralmefen.backend.model.SystemInfo;

public class ThermostatTemperature extends RelativeLayout {

	// views
	private TextView valueTextSingle;
	private TextView targetTemp;
	private TextView currentTemp;
	private ImageView imgCover;

	// values
	private double temperature = 20;
	/**
	 * Both values start at 20, so the first refreshState shows the idle state.
	 */
	private double expectedTemperature = 20;

	protected int backgroundImgId = 0;
	protected int heatingImage = 0;
	protected int coolingImage = 0;

	public ThermostatTemperature(Context context, AttributeSet attrs) {
		super(context, attrs);


        // The attributes must be read before initViews, because initViews ends in refreshState,
        // which sets these image ids.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThermostatTemperature,
                0, 0);
        backgroundImgId = a.getResourceId(R.styleable.ThermostatTemperature_thermostat_bg, 0);
        heatingImage = a.getResourceId(R.styleable.ThermostatTemperature_heating, 0);
        coolingImage = a.getResourceId(R.styleable.ThermostatTemperature_cooling, 0);
        a.recycle();
		initViews();
	}



	private void initViews() {
        inflate(getContext(), R.layout.thermostat_temp_value, this);
        currentTemp = (TextView) findViewById(R.id.currentValueLevelText);
        targetTemp = (TextView) findViewById(R.id.targetLevelText);
        valueTextSingle = (TextView) findViewById(R.id.valueTextSingle);
        imgCover = (ImageView) findViewById(R.id.thermostatTempImage);
		refreshState();
	}

	public double getTargetValue() {
		return expectedTemperature;
	}

	public void setTargetValue(double value) {
		this.expectedTemperature = value;
		refreshState();
	}

	public double getCurrentValue() {
		return temperature;
	}

	/**
	 * Only sets the single label's text, without changing temperature or visibility; the next idle
	 * refresh overwrites it with the formatted temperature.
	 */
	public void setCurrentValue(String currentValue) {
		valueTextSingle.setText(currentValue);
	}

	public void setCurrentValue(double value) {
		this.temperature = value;
		refreshState();
	}

	private void refreshState() {
		// A target of 0 always shows idle. E.g. current 22 and target 20 is cooling, 18 and 20 is
		// heating, and 20 and 20 is idle.
		if (temperature != expectedTemperature && expectedTemperature != 0) {
			if (temperature > expectedTemperature) {
				showCoolingState();
			} else if (temperature < expectedTemperature) {
				showHeatingState();
			}
		} else {
			showIdleState();
		}
	}

	private void showHeatingState() {
		imgCover.setImageResource(heatingImage);
		updateLabels();
	}

	private void showCoolingState() {
		imgCover.setImageResource(coolingImage);
		updateLabels();
	}

	private void updateLabels() {
		valueTextSingle.setVisibility(View.GONE);
		currentTemp.setVisibility(View.VISIBLE);
		targetTemp.setVisibility(View.VISIBLE);
		targetTemp.setText(formatTemperature(expectedTemperature));
		currentTemp.setText(formatTemperature(temperature));
	}

	/**
	 * Formats with one decimal, then the degree sign, then the unit code from SystemInfo.
	 */
	private String formatTemperature(double temperature) {
		return SystemInfo.getOneDecimalFormat().format(temperature) + HcVersion.getDegreeSign()
				+ SystemInfo.getTemperatureUnitCode();
	}

	private void showIdleState() {
		imgCover.setImageResource(backgroundImgId);
		valueTextSingle.setText(formatTemperature(temperature));
		valueTextSingle.setVisibility(View.VISIBLE);
		targetTemp.setVisibility(View.GONE);
		currentTemp.setVisibility(View.GONE);
	}

}
