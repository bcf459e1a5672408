/*
 * Lets the user pick a duration with two wheels, minutes 0 to 4 and seconds 0 to 59, for at most
 * 299 seconds. Each wheel selection parses the chosen string into minutes or seconds. It then
 * tells the ValueChangeListener whether the total passes isWithinLimit. setTimeInSeconds goes the
 * other way, splitting a total and moving both wheels without notifying.
 */
package com.ralmefen.backend.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;
import com.ralmefen.backend.R;
import com.ralmefen.backend.AppCallbacks.ValueChangeListener;

import java.util.ArrayList;
import java.util.List;

public class KeyFobTimeSetterView extends LinearLayout{
    private List<String> minuteValues = new ArrayList<>();
    private List<String> secondValues = new ArrayList<>();
    private WheelPicker minutePicker, secondsPicker;
    private int minutes = 0, seconds = 0;
    /**
     * Used without a null check in the wheel callbacks, so it must be set before the user can
     * scroll.
     */
    private ValueChangeListener valueListener;

    public KeyFobTimeSetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPickers();
    }

    private void initPickers() {
        inflate(getContext(), R.layout.keyfob_time_layout, this);

        minutePicker = (WheelPicker) findViewById(R.id.minutePicker);
        secondsPicker = (WheelPicker) findViewById(R.id.secondsPicker);
        secondsPicker.setSelectedItemPosition(10);
        minutePicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int position) {

            }

            @Override
            public void onWheelSelected(int position) {
                // The position maps straight to the value because the list runs from 0 in steps of
                // 1.
                minutes = Integer.parseInt(minuteValues.get(position));
                valueListener.onValueChange(isWithinLimit());
            }

            @Override
            public void onWheelScrollStateChanged(int position) {

            }
        });
        secondsPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {

            @Override
            public void onWheelScrolled(int position) {

            }

            @Override
            public void onWheelSelected(int position) {
                seconds = Integer.parseInt(secondValues.get(position));
                valueListener.onValueChange(isWithinLimit());
            }

            @Override
            public void onWheelScrollStateChanged(int position) {

            }
        });

        for (int second = 0; second <= 59; second++) {
            secondValues.add(String.valueOf(second));
        }
        for (int minute = 0; minute <= 4; minute++) {
            minuteValues.add(String.valueOf(minute));
        }
        secondsPicker.setData(secondValues);
        minutePicker.setData(minuteValues);
    }

    /**
     * True from 5 seconds up: 0:04 gives 4 and fails, while 0:05 passes.
     */
    public boolean isWithinLimit() {
        return totalSeconds() > 4;
    }

    private int totalSeconds() {
        return minutes * 60 + seconds;
    }

    public void setValueListener(ValueChangeListener valueListener) {
        this.valueListener = valueListener;
    }

    public int getTimeInSeconds(){
        return totalSeconds();
    }

    public void setTimeInSeconds(int seconds){
        // Example: 135 gives 2 min 15 s. 400 gives 6 min, which is over the wheel range and is
        // clamped to 4:59.
        minutes = seconds / 60;
        this.seconds = seconds % 60;
        if(minutes > 4){
            minutes = 4;
            this.seconds = 59;
        }
        updatePickers();
    }

    private void updatePickers(){
        // Wheel positions equal the values, since both lists start at 0.
        minutePicker.setSelectedItemPosition(minutes);
        secondsPicker.setSelectedItemPosition(seconds);
    }
}
