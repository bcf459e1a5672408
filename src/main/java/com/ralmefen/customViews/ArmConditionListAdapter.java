/*
 * List adapter that shows DeviceAction conditions as arm_condition_list_item rows. getView
 * inflates a row only when no recycled view is given, then passes the row on to
 * ConditionAdapter.getView. findHolder maps the row's view ids onto a ViewHolder's icon, title,
 * status, value, button and container fields.
 */
package com.ralmefen.customViews;

import android.view.View;
import android.view.ViewGroup;

import com.ralmefen.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.customViews.ConditionAdapter;
import com.ralmefen.backend.model.DeviceAction;

import java.util.List;

public class ArmConditionListAdapter extends ConditionAdapter {


    public ArmConditionListAdapter(BaseActivity context,  List<DeviceAction> items) {
        super(context, items);
        logInit2();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getLayout is called once here for the log text and again below for inflation.
        BaseApplication.logNoopI("get view position: " + position + " res: " + getLayout());
        View view = convertView;
        // A recycled convertView is reused as is. Otherwise the row is inflated with attachToRoot
        // false, so parent is used only for layout params and the list view adds the row itself.
        if (view == null) {
            view = inflater.inflate(getLayout(), parent, false);
        }
        // The parent getView always receives a non-null row from here.
        return super.getView(position, view, parent);
    }

    /**
     * The same row layout id is returned for every position.
     */
    protected static int getLayout() {
        BaseApplication.logNoopI("getLayout");
        return R.layout.arm_condition_list_item;
    }

    @Override
    protected ViewHolder findHolder(View convertView) {
        // Each call builds a new holder filled from the given row's views.
        ViewHolder holder = new ViewHolder();
        holder.icon = convertView.findViewById(R.id.img);
        holder.titleText = convertView.findViewById(R.id.name);
        holder.statusText = convertView.findViewById(R.id.comment);
        holder.valueText = convertView.findViewById(R.id.actionDoneText);
        holder.actionButton = convertView.findViewById(R.id.button);
        holder.rowContainer = convertView.findViewById(R.id.rightContainer);
        return holder;
    }

    private void logInit2() {
        BaseApplication.logNoopI("init");
    }

}
