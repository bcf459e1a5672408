package com.ralmefen.wear.heatingZones;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.wear.HeatingZoneViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The watch's zone list: name, temperature and mode of each zone; a tap opens the zone.
 */
public class HeatingZoneAdapter extends RecyclerView.Adapter<HeatingZoneAdapter.ViewHolder> {
    private final LayoutInflater inflater;
    private final List<HeatingZoneViewModel> zones = new ArrayList<>();
    private final HeatingZoneClickListener listener;
    private final Context context;

    public HeatingZoneAdapter(LayoutInflater inflater, List<HeatingZoneViewModel> zones,
                              HeatingZoneClickListener listener, Context context) {
        this.inflater = inflater;
        this.zones.addAll(zones);
        this.listener = listener;
        this.context = context;
    }

    public void updateZones(List<HeatingZoneViewModel> newZones) {
        zones.clear();
        zones.addAll(newZones);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.wear_heating_zone_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final HeatingZoneViewModel zone = zones.get(position);
        holder.name.setText(zone.getName());
        holder.temperature.setText(zone.getTemperature() != null
                ? String.format(Locale.getDefault(), "%.1f\u00b0", zone.getTemperature()) : "");
        holder.mode.setText(modeText(zone.getMode()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onZoneClick(zone);
            }
        });
    }

    private String modeText(HeatingZoneViewModel.ZoneMode mode) {
        switch (mode) {
            case MANUAL:
                return context.getString(R.string.manual);
            case VACATION:
                return context.getString(R.string.vacation);
            default:
                return context.getString(R.string.schedule);
        }
    }

    @Override
    public int getItemCount() {
        return zones.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView temperature;
        final TextView mode;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.zoneName);
            temperature = (TextView) itemView.findViewById(R.id.zoneTemperature);
            mode = (TextView) itemView.findViewById(R.id.zoneMode);
        }
    }
}
