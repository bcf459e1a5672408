/*
 * Shows a thermostat's current value, target level and remaining manual-override time, with plus
 * and minus buttons for each. The target buttons step the level by one, and the time buttons move
 * the override in 15-minute steps. The constructor inflates the layout, binds the views and calls
 * onPause, which copies the device's target level and manual end time into targetLevel and
 * manualTime and renders them. Each button listener changes those fields, redraws through
 * setTargetLevel or setManualTime, and writes the new value back to the TargetLevelDevice.
 */
package com.ralmefen.customViews.thermostat;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.baseControls.BaseControl;
import com.ralmefen.backend.helpers.time.TimeUtils;
import com.ralmefen.backend.icons.download.DeviceIcon;
import com.ralmefen.backend.model.SystemInfo;
import com.ralmefen.backend.model.thermostat.TargetLevelDevice;

import java.util.Date;

@Deprecated
public class ThermostatHc3Control extends BaseControl {

    /**
     * The bounds are static, so each constructor call resets them for every instance. They are 4
     * to 28, or 39 to 82 when SystemInfo reports Fahrenheit.
     */
    private static int minLevel = 4;
    private static int maxLevel = 28;

    Activity activity;

    TargetLevelDevice control;

    String unit;

    TextView targetLevelView;
    TextView valueView;
    TextView manualTimeView;
    ImageView iconView;

    Button tempMinusButton;

    Button tempPlusButton;
    Button timeMinusButton;

    Button timePlusButton;

    /**
     * Local copies of the device's target level and manual end time in epoch seconds. onPause
     * loads them and the button listeners change them.
     */
    int targetLevel;

    long manualTime;

    public ThermostatHc3Control(Activity a, TargetLevelDevice control) {
        super(a);
        this.activity = a;
        this.control = control;

        if (SystemInfo.isFahrenheit()) {
            minLevel = 39;
            maxLevel = 82;
        } else {
            minLevel = 4;
            maxLevel = 28;
        }

        // Inflates control_thermostat_hc3 directly into this view and hands it to the base
        // bindViews before the fields are looked up.
        ViewGroup container = (ViewGroup) LayoutInflater.from(activity)
                .inflate(R.layout.control_thermostat_hc3, this);
        super.bindViews(container);

        initViews();
        onPause();
    }

    private void initViews() {
        unit = SystemInfo.getTemperatureUnitName();

        targetLevelView = (TextView) findViewById(R.id.targetLevelText);
        valueView = (TextView) findViewById(R.id.valueText);
        manualTimeView = (TextView) findViewById(R.id.manualTimeText);
        iconView = (ImageView) findViewById(R.id.thermostatIcon);

        tempMinusButton = (Button) findViewById(R.id.tempMinusButton);
        tempMinusButton.setOnClickListener(tempMinusListener);

        tempPlusButton = (Button) findViewById(R.id.tempPlusButton);
        tempPlusButton.setOnClickListener(tempPlusListener);

        timeMinusButton = (Button) findViewById(R.id.timeMinusButton);
        timeMinusButton.setOnClickListener(timeMinusListener);

        timePlusButton = (Button) findViewById(R.id.timePlusButton);
        timePlusButton.setOnClickListener(timePlusListener);
    }

    /**
     * Left empty; the view is refreshed in onPause.
     */
    @Override
    public void onResume() {

    }


    /**
     * Passes control to the inherited onDeviceUpdated and logs the current and rounded times. It
     * then reloads targetLevel and manualTime from the device, replacing any local button changes,
     * and sets the value text and icon.
     */
    @Override
    public void onPause() {
        super.onDeviceUpdated(control);
        BaseApplication.logNoopH("-=-=-=-=-=-=-=-=- update ControlThermostat");

        BaseApplication.logNoopH("id: " + control.getPort());
        BaseApplication.logNoopH("value: " + control.getValueAsInt());
        BaseApplication.logNoopH("target level: " + control.getTargetLevel().toString());

        Long seconds = TimeUtils.currentSeconds();

        Long secondsRounder = 900l;

        // next two quarter-hour boundaries
        Long timeAheadRounded = (long) (Math.floor((seconds + secondsRounder) / secondsRounder) * 15 * 60);
        // The division is long division done before Math.floor. Example: at 1000 s the first value
        // is (1900 / 900) * 900 = 1800 and this one is 2700. At exactly 900 s the first value is
        // 1800, so both boundaries lie after now.
        Long timeAheadRounded2 = (long) (Math.floor((timeAheadRounded + secondsRounder) / secondsRounder) * 15 * 60);

        Date dateTime = new Date(seconds * 1000);
        Date dateAheadRounded = new Date(timeAheadRounded * 1000);
        Date dateAheadRounded2 = new Date(timeAheadRounded2 * 1000);

        BaseApplication.logNoopH("unix time:   " + seconds + " date: " + dateTime.toString());
        BaseApplication.logNoopH("unix plus 15:   " + timeAheadRounded + " date: " + dateAheadRounded.toString());
        BaseApplication.logNoopH("unix plus 30:   " + timeAheadRounded2 + " date: " + dateAheadRounded2.toString());

        Integer manualTimeInt = control.getManualTime();

        // The int seconds are multiplied by a long, so the millisecond value cannot overflow int.
        Date dateManual = new Date(manualTimeInt * 1000L);

        BaseApplication.logNoopH("manual time: " + control.getManualTime() +
                "date: " + dateManual.toString());

        targetLevel = control.getTargetLevel();
        setTargetLevel(control.getTargetLevel());

        manualTime = control.getManualTime();
        setManualTime(control.getManualTime());
        valueView.setText(control.getValueAsInt().toString() + " " + unit);

        DeviceIcon.setDeviceIconDefault(control.getIconId(), control.getKnownType(), control
                .getValueAsInt(), iconView, activity,Boolean.FALSE);

        BaseApplication.logNoopH("____DEAD: " + control.isDead());
    }

    /**
     * Hides the target text when it equals the current value. Otherwise the text is blue when the
     * target is below the value and red when it is above.
     */
    private void setTargetLevel(int value) {
        if (control.getValueAsInt().equals(value)) {
            targetLevelView.setVisibility(View.GONE);
        } else {
            if (value < control.getValueAsInt()) {
                targetLevelView.setTextColor(Color.BLUE);
            } else {
                targetLevelView.setTextColor(Color.RED);
            }
            targetLevelView.setText(value + " " + unit);
            targetLevelView.setVisibility(View.VISIBLE);
        }
    }

    private void setManualTime(long manualTime) {
        // Example: 5400 s left shows "1h 30m", 600 s shows "10m", and 599 s shows "9m" because
        // minutes are truncated. Zero or a past time shows "-".
        long timeLeft = manualTime - TimeUtils.currentSeconds();

        if (timeLeft > 0) {
            BaseApplication.logNoopH("TIME > 0");
            long hours = hoursPart(timeLeft);
            long minutes = minutesPart(timeLeft);
            String text = (hours > 0 ? hours + "h " : "") + minutes + "m";
            manualTimeView.setText(text);
        } else {
            manualTimeView.setText("-");
        }
    }

    /**
     * Minutes within the current hour, e.g. 5400 s gives 90 % 60 = 30.
     */
    private long minutesPart(long remainingTime) {
        return (remainingTime / 60) % 60;
    }

    /**
     * Whole hours, e.g. 5400 s gives 1.
     */
    private long hoursPart(long remainingTime) {
        return remainingTime / 3600;
    }

    /**
     * Steps the override down to a multiple of 900 s from now. Long division runs before
     * Math.ceil, so 2000 s left gives (2000 - 900 + 59) / 900 = 1, which is 900 s. With 500 s left
     * the quotient is 0, manualTime becomes now, and the text shows "-". With no time left,
     * manualTime is cleared to 0.
     */
    OnClickListener timeMinusListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Long secondsRounder = 900l;
            Long dateTime = TimeUtils.currentSeconds();
            Long timeDiff = manualTime - dateTime;
            if (timeDiff > 0) {
                Long roundedTime = (long) (Math.ceil((timeDiff - secondsRounder + 59) / secondsRounder) * 15 * 60);
                BaseApplication.logNoopH("timeDiffPlus " + roundedTime + " float: " + (roundedTime / 900));
                manualTime = (dateTime + roundedTime);
            } else {
                manualTime = 0l;
            }
            setManualTime(manualTime);

            control.setTime(manualTime);
        }
    };
    /**
     * Adds a quarter hour, rounded to a multiple of 900 s from now. Example: 2000 s left gives
     * (2000 + 959) / 900 = 3, which is 2700 s. With no time left the override starts at now plus
     * 900 s.
     */
    OnClickListener timePlusListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            Long secondsRounder = 900l;
            Long dateTime = TimeUtils.currentSeconds();
            Long timeDiff = manualTime - dateTime;
            Long timeChange = secondsRounder;
            // Ignores the click when the unrounded remaining time plus 900 s would pass the 6-hour
            // cap of 21600 s.
            if (timeDiff + timeChange > 6 * 3600) {
                return;
            }
            if (timeDiff > 0) {
                Long roundedTime = (long) (Math.floor((timeDiff + secondsRounder + 59) / secondsRounder) * 15 * 60);
                BaseApplication.logNoopH("timeDiffPlus " + roundedTime + " float: " + (roundedTime / 900));

                manualTime = (dateTime + roundedTime);
            } else {
                manualTime = (TimeUtils.currentSeconds() + secondsRounder);
            }
            setManualTime(manualTime);
            control.setTime(manualTime);
        }
    };

    OnClickListener tempMinusListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Keeps the target within minLevel and maxLevel; at a bound the click changes nothing
            // and sends nothing.
            if (targetLevel - 1 >= minLevel) {
                targetLevel = targetLevel - 1;
                setTargetLevel(targetLevel);
                control.setTargetLevel(targetLevel);
            }
        }
    };
    OnClickListener tempPlusListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Same bound check on the upper side against maxLevel.
            if (targetLevel + 1 <= maxLevel) {
                targetLevel = targetLevel + 1;
                setTargetLevel(targetLevel);
                control.setTargetLevel(targetLevel);
            }
        }
    };

    /**
     * Identifies this control by its device port.
     */
    @Override
    public int getItemId() {
        return control.getPort();
    }
}
