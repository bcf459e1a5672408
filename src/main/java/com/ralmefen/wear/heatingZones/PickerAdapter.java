package com.ralmefen.wear.heatingZones;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmefen.R;

import java.util.List;

/**
 * A list of PickerItems, one row each; a tap on a row hands its item to the listener.
 */
public abstract class PickerAdapter extends RecyclerView.Adapter<PickerAdapter.ViewHolder> {
    private final LayoutInflater inflater;
    private final List<PickerItem> items;
    private final PickerListener listener;

    protected PickerAdapter(LayoutInflater inflater, List<PickerItem> items, PickerListener listener) {
        this.inflater = inflater;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.wear_picker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PickerItem item = items.get(position);
        holder.value.setText(item.getText());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView value;

        ViewHolder(View itemView) {
            super(itemView);
            value = (TextView) itemView.findViewById(R.id.pickerValue);
        }
    }
}
