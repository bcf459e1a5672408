/*
 * List adapter that shows each Device's address and icon in rows inflated from a caller-supplied
 * layout, reusing rows through a ViewHolder stored as the view tag. The icon comes from an
 * IconReference drawable when the device carries one; otherwise DeviceIcon draws a plug icon or a
 * generic device icon.
 */
package com.ralmefen.backend.widgets.device_widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.icons.IconReference;
import com.ralmefen.backend.icons.download.DeviceIcon;
import com.ralmefen.backend.model.ColorDimmer;
import com.ralmefen.backend.model.Device;

import java.util.List;

public class DeviceListAdapter extends ArrayAdapter<Device> {


    private int itemLayout;
    /**
     * Same list handed to ArrayAdapter; getView reads it directly by position.
     */
    private List<Device> devices;
    private LayoutInflater inflater;

    public DeviceListAdapter(int itemLayout, List<Device> devices) {
        super(BaseApplication.getAppContext(), itemLayout, devices);
        this.devices = devices;
        this.itemLayout = itemLayout;
        this.inflater = (LayoutInflater) BaseApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        // Only fresh rows are inflated; recycled rows already carry their ViewHolder tag.
        if (view == null) {
            view = createViewHolder(parent);
        }

        final Device device = devices.get(position);
        final ViewHolder vh = (ViewHolder) view.getTag();
        if (device != null) {
            // The row's name view shows the device address.
            vh.nameView.setText(device.getAddress());

            if (device.getIcon() instanceof IconReference) {
                vh.iconView.setImageDrawable(((IconReference) device.getIcon()).getDrawable());
            } else {


                // Plug devices are cast to ColorDimmer, so every plug in the list must be one or
                // getView throws ClassCastException.
                if (device.getIsPlug()) {
                    DeviceIcon.setPlugIcon(getContext(), (ColorDimmer) device, vh.iconView);
                } else {
                    DeviceIcon.setDeviceIcon(device, device.getIconId(), device.getKnownType(),0, vh.iconView, getContext(),true);
                }
            }
        }
        return view;
    }

    private View createViewHolder(ViewGroup parent) {
        final ViewHolder vh = new ViewHolder();
        // attachToRoot is false because the list attaches the returned row itself.
        View view = inflater.inflate(itemLayout, parent, false);
        vh.nameView = (TextView) view.findViewById(R.id.name);
        vh.iconView = (ImageView) view.findViewById(R.id.itemImg);
        view.setTag(vh);
        return view;
    }

    public class ViewHolder {
        public TextView nameView;
        public ImageView iconView;

    }

}
