/*
 * Binds a list of heating zones to list rows and reuses recycled row views through a
 * ZoneViewHolder kept in each view's tag. Each row shows the zone name and one of three layouts
 * chosen by mode: manual shows temperature and remaining time, vacation shows temperature only,
 * and schedule shows the current temperature when it is known and nonzero. The manual and vacation
 * buttons pass the row's zone to the listener given at construction, so the hosting screen decides
 * what those requests do.
 */
package com.ralmefen.backend.heating;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.time.TimeUtils;
import com.ralmefen.backend.model.heating_zone.HeatingZone;

import java.util.List;

public class HeatingZoneAdapter extends ArrayAdapter<HeatingZone> {

    /**
     * Taken from the application context, not from the Context passed to the constructor.
     */
    private final LayoutInflater inflater;
    private final ZoneActionListener listener;

    public interface ZoneActionListener {
        void onManualRequested(HeatingZone zone);
        void onVacationRequested(HeatingZone zone);
    }

    public HeatingZoneAdapter(Context mContext, List<HeatingZone> zones, ZoneActionListener listener) {

        super(mContext, R.layout.heating_zone_item, zones);
        this.listener = listener;
        inflater = (LayoutInflater) BaseApplication
                .getAppContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // Only fresh rows are inflated. Recycled rows already carry the ZoneViewHolder tag set in
        // createView, and the cast below relies on that tag.
        if(convertView == null) {
            view = createView(parent);
        }

        HeatingZone item = getItem(position);
        ZoneViewHolder holder = (ZoneViewHolder) view.getTag();

        holder.nameView.setText(item.getName());



        // Manual is checked before vacation, so a zone that reports both modes is shown as manual.
        if(item.isInManualMode()) {
            bindManualMode(item, holder);
        } else if(item.isInVacationMode()) {
            bindVacationMode(item, holder);
        } else {
            bindAutoMode(item, holder);
        }

        // Listeners are replaced on every bind, so a recycled row never fires for the zone it
        // showed before.
        holder.manualButton.setOnClickListener(v -> onManualClick(item, v));
        holder.vacationButton.setOnClickListener(v -> onVacationClick(item, v));

        return view;
    }

    private void onManualClick(HeatingZone zone, View v) {
        listener.onManualRequested(zone);
    }

    private void onVacationClick(HeatingZone zone, View v) {
        listener.onVacationRequested(zone);
    }

    private View createView(ViewGroup parent) {
        ZoneViewHolder holder = new ZoneViewHolder();
        View view = inflater.inflate(R.layout.heating_zone_item, parent, false);

        holder.nameView = (TextView) view.findViewById(R.id.zoneName);
        holder.temperatureView = (TextView) view.findViewById(R.id.temperature);
        holder.timeView = (TextView) view.findViewById(R.id.time);

        holder.vacationButton = (Button) view.findViewById(R.id.vacationButton);
        holder.manualButton = (Button) view.findViewById(R.id.manualButton);

        holder.vacationLayout = view.findViewById(R.id.vacationLayout);
        holder.manualLayout = view.findViewById(R.id.manualLayout);

        holder.timeLayout = view.findViewById(R.id.timeLayout);
        holder.temperatureLayout = view.findViewById(R.id.temperatureLayout);
        holder.scheduleModeLayout = view.findViewById(R.id.scheduleModeLayout);

        // getView reads this tag back when the row is recycled.
        view.setTag(holder);

        return view;
    }

    /**
     * Each bind method sets the visibility of all five layouts, because a recycled row may still
     * hold another mode's visibility state.
     */
    public void bindManualMode(HeatingZone zone, ZoneViewHolder holder) {
        holder.vacationLayout.setVisibility(View.GONE);
        holder.scheduleModeLayout.setVisibility(View.GONE);

        holder.manualLayout.setVisibility(View.VISIBLE);
        holder.timeLayout.setVisibility(View.VISIBLE);
        holder.temperatureLayout.setVisibility(View.VISIBLE);

        holder.temperatureView.setText(zone.getProperties().getFormattedManualTemperature());
        // The time passed in is the hand timestamp minus TimeUtils.currentSeconds(). For example,
        // a timestamp of 10800 with a current value of 7200 passes 3600 to the rounded formatter.
        holder.timeView.setText(TimeUtils.formatDurationRounded(zone.getProperties().getHandTimestamp()-TimeUtils.currentSeconds(), true));
    }

    public void bindVacationMode(HeatingZone zone, ZoneViewHolder holder) {
        holder.vacationLayout.setVisibility(View.VISIBLE);
        holder.manualLayout.setVisibility(View.GONE);
        holder.scheduleModeLayout.setVisibility(View.GONE);
        holder.timeLayout.setVisibility(View.GONE);

        holder.temperatureLayout.setVisibility(View.VISIBLE);
        holder.temperatureView.setText(zone.getProperties().getFormattedVacationTemperature());
    }

    public void bindAutoMode(HeatingZone zone, ZoneViewHolder holder) {
        holder.vacationLayout.setVisibility(View.GONE);
        holder.timeLayout.setVisibility(View.GONE);
        holder.manualLayout.setVisibility(View.GONE);

        holder.scheduleModeLayout.setVisibility(View.VISIBLE);
        holder.temperatureLayout.setVisibility(View.VISIBLE);

        // Temperature is made visible above and hidden again here when the current temperature is
        // null or exactly 0.0, so a zero reading is treated the same as no reading.
        if(zone.getProperties().getCurrentTemperature() == null) {
            holder.temperatureLayout.setVisibility(View.GONE);
        } else {
            if(zone.getProperties().getCurrentTemperature().doubleValue() != 0.0) {
                holder.temperatureView
                    .setText(zone.getProperties().getFormattedCurrentTemperature());
            } else {
                holder.temperatureLayout.setVisibility(View.GONE);
            }
        }

    }
}
