/*
 * Supplies the rows of a heating-zone list, each showing the zone's name and an icon for its
 * current mode. getView reuses a recycled row when the list passes one in, and otherwise builds
 * one through createItemView, which stores the row's name and icon views in a ViewHolder kept as
 * the view's tag. bindIcon then picks the icon from the zone's mode.
 */
package com.ralmefen.backend.widgets.heating_zones;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.heating_zone.HeatingZone;

import java.util.List;

public class HeatingZoneListAdapter extends ArrayAdapter<HeatingZone> {

    /**
     * The same list that is passed to the superclass, so positions handed to getView index
     * straight into it.
     */
    private List<HeatingZone> zones;
    private int layoutRes = 0;
    private LayoutInflater lInflater;

    public HeatingZoneListAdapter(int listItem, List<HeatingZone> zones) {
        super(BaseApplication.getAppContext(), listItem, zones);
        this.zones = zones;
        this.layoutRes = listItem;
        // The constructor takes no Context, so both the superclass and the inflater use the
        // application context from BaseApplication.
        this.lInflater = (LayoutInflater) BaseApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeatingZone zone;
        ViewHolder viewHolder;

        // A recycled row already carries the ViewHolder tag set in createItemView, so the cast
        // below holds only for rows that this adapter built.
        if (convertView == null) {
            convertView = createItemView(parent);
        }

        zone = this.zones.get(position);
        viewHolder = (ViewHolder) convertView.getTag();

        // For a null zone the row is returned untouched, so a recycled row keeps whatever text and
        // icon it last showed.
        if (zone != null) {
            viewHolder.nameView.setText(zone.getName());
            bindIcon(viewHolder, zone);
        }

        return convertView;
    }

    private View createItemView(ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        // attachToRoot is false because the ListView adds the row itself; the parent only supplies
        // layout parameters.
        View newItemView = this.lInflater.inflate(this.layoutRes, parent, false);
        viewHolder.nameView = (TextView) newItemView.findViewById(R.id.name);
        viewHolder.iconView = (ImageView) newItemView.findViewById(R.id.itemImg);
        newItemView.setTag(viewHolder);
        return newItemView;
    }

    private void bindIcon(ViewHolder viewHolder, HeatingZone zone) {
        // Manual is tested before vacation, so a zone that reports both shows the manual icon; the
        // schedule icon is used when neither holds.
        if (zone.isInManualMode())
            this.setIcon(viewHolder, R.drawable.manual_heaticon);
        else if (zone.isInVacationMode())
            this.setIcon(viewHolder, R.drawable.vacation_heaticon);
        else this.setIcon(viewHolder, R.drawable.schedule_heaticon);
    }

    private void setIcon(ViewHolder viewHolder, int icon) {
        viewHolder.iconView.setImageDrawable(this.getContext().getResources().getDrawable(icon));
    }

    public class ViewHolder {
        public TextView nameView;
        public ImageView iconView;
    }
}
