/*
 * Adapts a list of HcListItem entries into finder list rows. Each row shows the item's serial,
 * plus its address in debug mode, and an icon for whether the unit was found remotely, locally or
 * both. Rows are inflated once by createView with a ViewHolder stored as the view tag, and getView
 * reads that tag back when it reuses a recycled row.
 */
package com.ralmefen.hc_wizard.connect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.logging.Logger;
import com.ralmefen.hc_wizard.discovery.HcListItem;

import java.util.List;

public class HcListAdapter extends ArrayAdapter<HcListItem> {
    private final LayoutInflater inflater;
    /**
     * The list passed to the constructor, read directly by getCount and getView.
     */
    private List<HcListItem> items;

    public HcListAdapter(Context context, List<HcListItem> hcs) {
        super(context, R.layout.finder_list_row, hcs);
        this.items = hcs;
        // The inflater comes from the application context; the context argument is only handed to
        // the superclass.
        inflater = (LayoutInflater) BaseApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Holds the row's two child views so a reused row needs no findViewById calls.
     */
    public class ViewHolder {
        public ImageView icon;

        public TextView title;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(parent);
        }
        HcListItem item = items.get(position);

        // Every row made here gets its ViewHolder tag in createView, and this cast relies on that
        // when a convertView is reused.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.title.setText(item.getHcSerial());
        // In debug mode the title becomes serial plus address, for example "X - Y".
        if (Logger.isDebugMode()) {
            holder.title.setText(item.getHcSerial() + " - " + item.getHcIp());
        }

        // Any type other than these three leaves the icon the row already showed.
        switch (item.getHcItemType()) {
            case REMOTE:
                holder.icon.setImageResource(R.drawable.wizard_hc_remote_icon);
                break;
            case LOCAL:
                holder.icon.setImageResource(R.drawable.wizard_hc_lan_icon);
                break;
            case LOCAL_AND_REMOTE:
                holder.icon.setImageResource(R.drawable.wizard_hc_remotelan_icon);
                break;
            default:
                break;
        }

        return convertView;
    }

    private View createView(ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // attachToRoot is false because the list view attaches the row itself; parent only
        // supplies layout params.
        View view = inflater.inflate(R.layout.finder_list_row, parent, false);

        holder.title = (TextView) view.findViewById(R.id.hcSerial);
        holder.icon = (ImageView) view.findViewById(R.id.hcIcon);

        view.setTag(holder);

        return view;
    }
}
