/*
 * Adapts a list of Room objects into list rows, each showing the room's name and an icon bitmap
 * that RoomIcon loads from the room's note and the controller serial given at construction. Rows
 * are inflated once and then recycled: createView attaches a ViewHolder as the row's tag, and
 * getView reads that tag back instead of searching the view tree on every bind.
 */
package com.ralmefen.backend.widgets.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.icons.download.RoomIcon;
import com.ralmefen.backend.model.Room;

import java.util.List;

public class RoomAdapter extends ArrayAdapter<Room> {

    private List<Room> rooms;
    private int layoutId;
    private LayoutInflater inflater;
    private String hcSerial;

    /**
     * The superclass and the inflater both use the application context, so the adapter holds no
     * reference to an activity.
     */
    public RoomAdapter(int resId, List<Room> rooms, String hcSerial) {
        super(BaseApplication.getAppContext(), resId, rooms);
        this.rooms = rooms;
        this.layoutId = resId;
        inflater = (LayoutInflater) BaseApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.hcSerial = hcSerial;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;

        if (row == null) {
            row = createView(parent);
        }

        Room room = rooms.get(position);
        // The cast relies on every recycled row having come from createView, which always sets a
        // ViewHolder tag.
        ViewHolder holder = (ViewHolder) row.getTag();

        if (room != null) {
            holder.nameView.setText(room.getName());

            holder.iconView.setImageBitmap(RoomIcon.loadRoomBitmap(room.getNote(), getContext(), hcSerial));
        }

        return row;
    }

    private View createView(ViewGroup parent) {
        View row;
        ViewHolder holder = new ViewHolder();
        row = inflater.inflate(layoutId, parent, false);
        holder.nameView = (TextView) row.findViewById(R.id.name);
        holder.iconView = (ImageView) row.findViewById(R.id.itemImg);
        row.setTag(holder);
        return row;
    }

    public class ViewHolder {
        public TextView nameView;
        public ImageView iconView;
    }
}
