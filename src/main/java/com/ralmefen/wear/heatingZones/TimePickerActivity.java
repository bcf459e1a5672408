/*
 * Offers hours 1 to 24, stores the picked hour in the HeatingZoneUpdate received as extra, and
 * sends it on to HeatingZoneProgressActivity. When that step returns an accepted result, the data
 * is passed up unchanged and this activity finishes.
 */
package com.ralmefen.wear.heatingZones;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.ralmefen.R;
import com.ralmefen.wear.HeatingZoneUpdate;
import com.ralmefen.wear.WearHeatingZones;
import com.ralmefen.wear.BaseWearActivity;

import java.util.ArrayList;

public class TimePickerActivity extends BaseWearActivity {

    private HeatingZoneUpdate zone;
    /**
     * Starts empty and is replaced by buildHours in onCreate.
     */
    private ArrayList<PickerItem> items =  new ArrayList<>();

    /**
     * Fixed range of 24 items, values 1 through 24 with an h suffix; there is no zero hour.
     */
    public ArrayList<PickerItem> buildHours() {

        ArrayList<PickerItem> items = new ArrayList<>();
        for (int i = 1; i <= 24; i++) {
            items.add(new PickerItem(i, "h"));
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
        items = buildHours();

        PickerListener pickerListener = new PickerListener() {
            @Override
            public void onPick(PickerItem item) {
                Intent intent = new Intent(getApplicationContext(), HeatingZoneProgressActivity.class);
                // Only the hour is added here; mode and temperature come from the earlier steps.
                zone.setHour(item.getValue());
                intent.putExtra("extra_updated_heating_zone", zone);
                startActivityForResult(intent, 16);
            }
        };

        HourPickerAdapter adapter = new HourPickerAdapter(LayoutInflater.from(this), items, pickerListener );

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.listView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }


}
