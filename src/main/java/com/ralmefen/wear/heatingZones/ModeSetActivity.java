/*
 * Lets the user choose a heating mode for the zone received as extra and routes to the next step.
 * Schedule goes straight to HeatingZoneProgressActivity; manual and vacation go to
 * TemperaturePickerActivity. The chosen mode is written into the same HeatingZoneUpdate field
 * before it is put into the next intent. When a later step returns an accepted result, this
 * activity passes the same data up with RESULT_OK and finishes, so the chain collapses back to the
 * detail view in one pass.
 */
package com.ralmefen.wear.heatingZones;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralmefen.R;
import com.ralmefen.wear.HeatingZoneUpdate;
import com.ralmefen.wear.HeatingZoneViewModel;
import com.ralmefen.wear.WearHeatingZones;
import com.ralmefen.wear.BaseWearActivity;

public class ModeSetActivity extends BaseWearActivity {

    /**
     * Mutated by each button, so a later tap overwrites the mode set by an earlier one.
     */
    private HeatingZoneUpdate zone;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that ResultCodes.isOk does not accept leave this screen open, so another mode
        // can be chosen.
        if (ResultCodes.isOk(requestCode, resultCode, data)) {
            setResult(RESULT_OK, data);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_mode);

        zone = (HeatingZoneUpdate) getIntent().getExtras().get("extra_updated_heating_zone");

        findViewById(R.id.schedule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HeatingZoneProgressActivity.class);
                zone.setMode(HeatingZoneViewModel.ZoneMode.SCHEDULE);
                intent.putExtra("extra_updated_heating_zone", zone);
                startActivityForResult(intent, 16);
            }
        });

        findViewById(R.id.manual).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), TemperaturePickerActivity.class);
                zone.setMode(HeatingZoneViewModel.ZoneMode.MANUAL);
                intent.putExtra("extra_updated_heating_zone", zone);
                startActivityForResult(intent, 16);
            }
        });

        findViewById(R.id.vacation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), TemperaturePickerActivity.class);
                zone.setMode(HeatingZoneViewModel.ZoneMode.VACATION);
                intent.putExtra("extra_updated_heating_zone", zone);
                startActivityForResult(intent, 16);
            }
        });
    }
}
