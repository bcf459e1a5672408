/*
 * Offers whole-degree temperatures from the stored minimum to the stored maximum and writes the
 * chosen one into the HeatingZoneUpdate received as extra. In manual mode the pick leads to
 * TimePickerActivity for an hour; any other mode sends the update straight to
 * HeatingZoneProgressActivity. An accepted result from the next step is passed back up unchanged.
 */
package com.ralmefen.wear.heatingZones;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.ralmefen.R;
import com.ralmefen.wear.HeatingZoneUpdate;
import com.ralmefen.wear.HeatingZoneViewModel;
import com.ralmefen.wear.WearHeatingZones;
import com.ralmefen.wear.BaseWearActivity;
import com.ralmefen.wear.data.settings.SettingsStore;

import java.util.ArrayList;

public class TemperaturePickerActivity extends BaseWearActivity {

    private HeatingZoneUpdate zone;
    private ArrayList<PickerItem> items;

    /**
     * Both bounds are inclusive, one item per degree: a minimum of 5 and a maximum of 30 give 26
     * items; a minimum above the maximum gives an empty list.
     */
    public ArrayList<PickerItem> buildTemperatures() {
        int minTemp = SettingsStore.getMinTemperature(getApplicationContext());
        int maxTemp = SettingsStore.getMaxTemperature(getApplicationContext());

        ArrayList<PickerItem> items = new ArrayList<>();
        for (int i = minTemp; i <= maxTemp; i++) {
            // Each item carries the degree sign as its suffix.
            items.add(new PickerItem(i, "\u00b0"));
        }
        return items;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (ResultCodes.isOk(requestCode, resultCode, data)) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker);
        zone = (HeatingZoneUpdate) getIntent().getExtras().get("extra_updated_heating_zone");
        items = buildTemperatures();

        PickerListener pickerListener = new PickerListener() {
            @Override
            public void onPick(PickerItem item) {
                Intent intent;
                // The mode must already be set by ModeSetActivity; a null mode throws here.
                if (zone.getMode().equals(HeatingZoneViewModel.ZoneMode.MANUAL)) {
                    intent = new Intent(getApplicationContext(), TimePickerActivity.class);

                } else {
                    intent = new Intent(getApplicationContext(), HeatingZoneProgressActivity.class);
                }
                // The temperature is set after the target is chosen but before the extra is added,
                // so both routes carry it.
                zone.setTemperature(Double.valueOf(item.getValue()));

                intent.putExtra("extra_updated_heating_zone", zone);
                startActivityForResult(intent, 16);
            }
        };

        TemperaturePickerAdapter adapter = new TemperaturePickerAdapter(LayoutInflater.from(this), items, pickerListener);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.listView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }


}
