/*
 * Binds a list of HcSystem objects to rows inflated from a layout the caller chooses. Each row
 * shows the system's name or serial, its IP, and an icon picked by system kind. Rows are reused
 * through a ViewHolder kept in the view's tag, so findViewById runs only once for each newly
 * created row.
 */
package com.ralmefen.backend.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.model.hc_system.HcSystem;

import java.util.List;

public class HcSystemAdapter extends ArrayAdapter<HcSystem> {

    public class ViewHolder {
        public TextView nameView;
        public TextView ipView;
        public ImageView iconView;
    }

    /**
     * The same reference that is passed to the superclass; getView reads rows from it directly.
     */
    private List<HcSystem> hcSystems;

    private LayoutInflater inflater;
    private int layoutId;

    public HcSystemAdapter(int layoutId, List<HcSystem> values) {
        // Uses the application context, so building the adapter needs no Activity.
        super(BaseApplication.getAppContext(), layoutId, values);
        hcSystems = values;
        this.layoutId = layoutId;
        inflater = (LayoutInflater) BaseApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup v) {
        // A recycled view already carries its holder in the tag; only new rows are inflated.
        if (convertView == null) {
            convertView = createViewHolder(v);
        }
        HcSystem hcSystem = hcSystems.get(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.nameView.setText(hcSystem.getNameOrSerial());
        holder.ipView.setText(hcSystem.getHcIp());
        // HCL systems get hcl_icon; every other system gets hc2_icon.
        if (hcSystem.isHCL()) {
            holder.iconView.setImageResource(R.drawable.hcl_icon);
        } else {
            holder.iconView.setImageResource(R.drawable.hc2_icon);
        }
        return convertView;
    }

    private View createViewHolder(ViewGroup v) {
        ViewHolder holder = new ViewHolder();
        // Inflated without attaching, because the list view attaches rows itself.
        View view = inflater.inflate(layoutId, v, false);
        holder.nameView = (TextView) view.findViewById(R.id.name);
        holder.ipView = (TextView) view.findViewById(R.id.serverIp);
        holder.iconView = (ImageView) view.findViewById(R.id.itemImg);
        view.setTag(holder);
        return view;
    }
}
