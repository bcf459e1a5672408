/*
 * Shows one heating zone's mode, temperature and time, all read from the launching intent's
 * extras, with the temperature split into whole degrees and one decimal digit. The set button
 * starts ModeSetActivity with a HeatingZoneUpdate carrying only the zone id, under request code
 * 16. The chain of activities started from there unwinds back here with an updated
 * HeatingZoneViewModel as result. onActivityResult then overwrites the temperature, mode and time
 * fields, and refreshViews redraws all three views, so the fields must be set before refreshViews
 * runs.
 */
package com.ralmefen.wear.heatingZones;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.wear.HeatingZoneUpdate;
import com.ralmefen.wear.HeatingZoneViewModel;
import com.ralmefen.wear.WearHeatingZones;
import com.ralmefen.wear.BaseWearActivity;

public class HeatingZoneExtendedViewActivity extends BaseWearActivity {
    private TextView modeText;
    private TextView temperatureText;
    private TextView decimalText;

    private TextView timeText;

    /**
     * Display state filled by loadExtras and replaced in onActivityResult; the views only read
     * these through refreshViews.
     */
    private Integer zoneId;
    private HeatingZoneViewModel.ZoneMode mode;
    private String temperature;
    private String decimal;
    private String time;


    /**
     * Only the zone id goes into the update here; mode, temperature and hour are filled in by the
     * activities that follow.
     */
    private View.OnClickListener setClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getApplicationContext(), ModeSetActivity.class);
            HeatingZoneUpdate zone = new HeatingZoneUpdate();
            zone.setZoneId(zoneId);
            intent.putExtra("extra_updated_heating_zone", zone);
            startActivityForResult(intent, 16);
        }
    };

    /**
     * Any mode other than MANUAL or VACATION, SCHEDULE included, shows the schedule label; a null
     * mode throws NullPointerException from the switch.
     */
    private String modeToString(HeatingZoneViewModel.ZoneMode mode) {
        switch (mode) {
            case MANUAL:
                return getResources().getString(R.string.manual);

            case VACATION:
                return getResources().getString(R.string.vacation);
            default:
                return getResources().getString(R.string.schedule);
        }
    }

    /**
     * Keys must match those HeatingZoneListActivity puts; a missing id or temperature reads as 0
     * and 0.0, and the intent must carry extras or getExtras returns null.
     */
    private void loadExtras() {
        Bundle extras = getIntent().getExtras();

        zoneId = extras.getInt("id");
        time = extras.getString("time");
        setTemperature(extras.getDouble("temperature"));
        mode = (HeatingZoneViewModel.ZoneMode) extras.get("mode");
    }

    // Splits the value into whole degrees and the first decimal digit.
    private void setTemperature(Double temperatureNumber) {
        // intValue truncates toward zero, so -1.5 gives "-1" and the decimal part then comes out
        // as "-5".
        temperature = String.valueOf(temperatureNumber.intValue());
        // Works on the string form through BigDecimal so the fraction is exact as printed: 21.5
        // gives 21.5 - 21 = 0.5, moved one place to 5, so "21" and "5"; 21.56 gives 5.6, truncated
        // to "5".
        decimal = String.valueOf(new java.math.BigDecimal(temperatureNumber.toString()).subtract(java.math.BigDecimal.valueOf(temperatureNumber.intValue())).movePointRight(1).intValue());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heating_zone_extended_view);
        // loadExtras must run before bindViews, because bindViews ends in refreshViews, which
        // reads mode and fails on a null one.
        loadExtras();
        bindViews();
    }

    private void bindViews() {
        modeText = (TextView) findViewById(R.id.mode);
        temperatureText = (TextView) findViewById(R.id.temperature);
        decimalText = (TextView) findViewById(R.id.decimalValue);
        timeText = (TextView) findViewById(R.id.time);
        ((Button) findViewById(R.id.set)).setOnClickListener(setClickListener);

        refreshViews();
    }

    private void refreshViews() {
        showTemperature();
        showMode();
        showTime();
    }

    private void showTemperature() {
        temperatureText.setText(temperature);
        decimalText.setText(decimal);
    }

    private void showMode() {
        modeText.setText(modeToString(mode));
    }

    private void showTime() {
        // INVISIBLE rather than GONE keeps the time's space in the layout while vacation mode
        // hides it.
        timeText.setVisibility(mode.equals(HeatingZoneViewModel.ZoneMode.VACATION) ? View.INVISIBLE : View.VISIBLE);
        timeText.setText(time);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ResultCodes.isOk(requestCode, resultCode, data)) {
            Bundle extras = data.getExtras();
            // The result carries the updated zone from HeatingZoneProgressActivity, not the
            // HeatingZoneUpdate that was sent.
            HeatingZoneViewModel zone = (HeatingZoneViewModel) extras.get("extra_updated_heating_zone");

            // A result without a zone leaves all displayed values unchanged.
            if (zone == null) return;
            setTemperature(zone.getSceneName());
            // Mode and time are replaced together, so showTime re-evaluates visibility for the new
            // mode.
            mode = zone.getMode();
            time = zone.getTime();
            refreshViews();
        }

        // super runs for every result, including those not accepted above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
