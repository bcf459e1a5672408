/*
 * List adapter that draws each PickerItem as a name with a checkbox and tracks checked rows as a
 * list of positions. That list is the one passed to the constructor and is changed in place when
 * rows are tapped, so its creator sees the selection without copying it. getCheckedItems maps the
 * positions back to items.
 */
package com.ralmefen.backend.customViews.dialogSelection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class SelectItemAdapter extends ArrayAdapter<PickerItem> {

    private LayoutInflater inflater;
    private List<Integer> checkedPositions;
    private int layoutRes;


    public SelectItemAdapter(int layout, List<PickerItem> items, List<Integer> selectedItems) {
        super(BaseApplication.getAppContext(), layout, items);
        this.checkedPositions = selectedItems;
        inflater = (LayoutInflater) BaseApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutRes = layout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(parent);
        }
        // A recycled row still carries the checkbox state and click listener of its previous
        // position, so both are set again here for this position.
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.nameView.setText(getItem(position).toString());
        viewHolder.checkBox.setChecked(checkedPositions.contains(position));

        convertView.setOnClickListener(view -> toggleChecked(position, viewHolder, view));

        return convertView;
    }

    private void toggleChecked(int position, ViewHolder viewHolder, View view) {
        if (checkedPositions.contains(position)) {
            viewHolder.checkBox.setChecked(false);
            // The cast selects remove(Object): with checked positions [5, 0], untapping row 0
            // removes the value 0, whereas remove(0) would drop the entry 5.
            checkedPositions.remove((Integer) position);
        } else {
            viewHolder.checkBox.setChecked(true);
            checkedPositions.add(position);
        }
    }

    private View createView(ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();

        View convertView = inflater.inflate(layoutRes, parent, false);

        viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
        viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.selectedBox);
        convertView.setTag(viewHolder);
        return convertView;
    }

    public List<Integer> getCheckedPositions() {
        return checkedPositions;
    }

    public List<PickerItem> getCheckedItems() {
        List<PickerItem> result = new ArrayList<>();
        // Items come out in the order their positions sit in the list; for example, checking row 2
        // then row 0 gives item 2, then item 0.
        for (Integer i : checkedPositions) {
            result.add(getItem(i));
        }
        return result;
    }

    private class ViewHolder {
        public TextView nameView;
        public CheckBox checkBox;
    }
}
