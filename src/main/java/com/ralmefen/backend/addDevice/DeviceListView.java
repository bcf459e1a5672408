/*
 * ListView that shows add-device items with one highlighted selection and passes clicks to an
 * ItemClickListener. The view keeps its own item list, and the inner DeviceAdapter reads that same
 * list, so changes made through updateItems show after notifyDataSetChanged. Selection is tracked
 * by item id, not position, and getView colours each row by comparing it with selectedItemId.
 */
package com.ralmefen.backend.addDevice;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmefen.backend.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceListView extends ListView
{

    /**
     * -1 means no row is highlighted until a click or updateItems picks one.
     */
    private Integer selectedItemId = -1;
    Context context;
    DeviceAdapter adapter;
    List<AddDeviceItem> items = new ArrayList<>();
    ItemClickListener clickListener;
    static final int itemLayoutId = R.layout.add_device_list_item;


    /**
     * Item text comes from TextResourceItem or TextItem, which AddDeviceItem does not extend, so
     * items should implement one of them or their rows show no text of their own.
     */
    public <C extends AddDeviceItem> DeviceListView(Context context, List<C> items, ItemClickListener listener)
    {
        super(context);
        this.context = context;
        clickListener = listener;
        this.setVerticalFadingEdgeEnabled(false);
        this.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_INSET);
        this.setFadingEdgeLength(0);
        setupAdapter(items);
    }

    
    <C extends AddDeviceItem> void setupAdapter(List<C> settingsItems)
    {
        // The items are copied into this view's list, which the adapter shares; later changes to
        // the caller's list are not seen.
        items.addAll(settingsItems);
        adapter = new DeviceAdapter(context, items);
        setAdapter(adapter);
        
        setDivider(null);
        setDividerHeight(0);
        setSelector(R.drawable.add_device_list_selector);
        setVerticalFadingEdgeEnabled(true);

        DeviceListView.this.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                AddDeviceItem item = items.get(position);
                // The selection is stored before notifying so the repaint highlights the clicked
                // row, then the listener is called.
                selectedItemId = items.get(position).getAddDeviceListItemId();
                adapter.notifyDataSetChanged();
                clickListener.onClick(item);
            }
        });
    }


    /**
     * A negative deviceIdToUpdate selects the first new item; otherwise that id is selected and
     * scrolled to.
     */
    public <C extends AddDeviceItem> void updateItems(List<C> newItems, int deviceIdToUpdate)
    {

        items.clear();
        items.addAll(newItems);
        adapter.notifyDataSetChanged();
        // On an empty list the old selectedItemId is kept and no scroll happens.
        if(items.size() == 0)
            return;
        if (deviceIdToUpdate >= 0)
        {
            selectedItemId = deviceIdToUpdate;
            smoothScrollToPosition(indexOfItemId(deviceIdToUpdate));
        }
        else
        {
            selectedItemId = newItems.get(0).getAddDeviceListItemId();
            smoothScrollToPosition(0);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns 0 when no item has the id, so the scroll goes to the top.
     */
    public int indexOfItemId(int id)
    {
        int index = 0;
        for (AddDeviceItem di : items)
        {
            if(di.getAddDeviceListItemId() == id)
            {
                return index;
            }
            index++;
        }

        return 0;
    }


    public interface ItemClickListener
    {
        void onClick(AddDeviceItem item);
    }

    public class DeviceAdapter extends ArrayAdapter<AddDeviceItem>
    {

        private final Context context;

        private List<AddDeviceItem> items;

        public DeviceAdapter(Context context, List<AddDeviceItem> items)
        {
            super(context, itemLayoutId, items);
            this.context = context;
            this.items = items;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            AddDeviceItem item = items.get(position);

            if (convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(itemLayoutId, parent, false);
            }

            // Get the widgets reference from XML layout

            TextView itemText = (TextView) convertView.findViewById(R.id.addDeviceListViewText);

            // A TextResourceItem's string resource takes precedence when an item implements both
            // interfaces.
            if (item instanceof TextResourceItem)
                itemText.setText(((TextResourceItem)item).getTextResId());
            else if (item instanceof TextItem)
                itemText.setText(((TextItem)item).getAddDeviceListItemText());

            // Integer.equals on the boxed int compares values, so id 5 matches selectedItemId 5.
            if (selectedItemId.equals(item.getAddDeviceListItemId()))
            {
                itemText.setTextColor(Color.WHITE);
                convertView.setBackgroundResource(R.drawable.add_device_list_selected);
            }

            else
            {
                itemText.setTextColor(Color.rgb(49, 156, 215));
                // The background is cleared in the else branch because recycled row views may
                // still carry the selected drawable.
                convertView.setBackgroundDrawable(null);
            }

            return convertView;
        }
    }

    public interface AddDeviceItem
    {
        int getAddDeviceListItemId();
        String getAddDeviceListItemType();
    }

    public interface TextItem
    {
        String getAddDeviceListItemText();
    }


    public interface TextResourceItem
    {
        int getTextResId();
    }
}
