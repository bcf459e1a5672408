/*
 * Draws StepItems as a read-only list of steps and reuses row views through a holder kept in each
 * view's tag. Each row shows the step's title, a connector line to the next row and an icon, each
 * coloured by whether the step is done.
 */
package com.ralmefen.hc_wizard.status.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.hc_wizard.status.model.StepItem;

import java.util.List;

public class StepAdapter extends ArrayAdapter<StepItem> {

    private int activeIconRes;
    private int inactiveIconRes;

    public StepAdapter(Context context, List<StepItem> stepItems, int activeIconRes, int inactiveIconRes) {
        // The -1 layout resource goes unused because getView inflates its own row layout.
        super(context, -1, stepItems);
        this.activeIconRes = activeIconRes;
        this.inactiveIconRes = inactiveIconRes;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows can't be clicked or selected.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StepViewHolder holder;

        // A new row is inflated and its child views looked up once; recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.configuration_status_list_item, null);
            holder = new StepViewHolder(convertView);
            holder.bindViews();
            convertView.setTag(holder);
        } else {
            holder = (StepViewHolder) convertView.getTag();
        }

        StepItem item = getItem(position);
        if (item != null) {
            // The list size is passed so the last row can hide its connector, e.g. with 4 items,
            // position 3.
            holder.bindItem(item, position, getCount());
        }
        return convertView;
    }

    private class StepViewHolder {

        private View itemView;
        private View connectionView;
        private TextView nameView;
        private ImageView iconView;

        private StepViewHolder(View itemView) {
            this.itemView = itemView;
        }

        private void bindViews() {
            nameView = (TextView) itemView.findViewById(R.id.name);
            connectionView = itemView.findViewById(R.id.connection);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
        }

        private void bindItem(StepItem stepItem, int position, int listSize) {

            nameView.setText(stepItem.getTitleResId());
            // Done steps use mainBlue for text and connector and get the active icon; other steps
            // use white and the inactive icon.
            nameView.setTextColor(itemView.getResources().getColor(stepItem.isDone() ? R.color.mainBlue : R.color.white));

            // the connector line is hidden below the last step
            connectionView.setVisibility(listSize - 1 == position ? View.GONE : View.VISIBLE);
            connectionView.setBackgroundResource(stepItem.isDone() ? R.color.mainBlue : R.color.white);

            iconView.setImageResource(stepItem.isDone() ? activeIconRes : inactiveIconRes);

        }

    }

}
