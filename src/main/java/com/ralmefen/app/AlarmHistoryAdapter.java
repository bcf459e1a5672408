package com.ralmefen.app;

import android.view.View;
import android.view.ViewGroup;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.app.ItemArrayAdapter;
import com.ralmefen.backend.model.AlarmEvent;

import java.util.ArrayList;

/**
 * Alarm history list: each row shows the time of an alarm event and what happened, newest first.
 */
public class AlarmHistoryAdapter extends ItemArrayAdapter {
    private static final int ROW_LAYOUT = android.R.layout.simple_list_item_2;

    @SuppressWarnings("unchecked")
    public AlarmHistoryAdapter(BaseActivity context, ArrayList<AlarmEvent> events) {
        super(context, ROW_LAYOUT, (ArrayList) events);
    }

    @Override
    protected View createView(View view, ViewGroup parent) {
        View row = inflater.inflate(ROW_LAYOUT, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.title = row.findViewById(android.R.id.text1);
        holder.subtitle = row.findViewById(android.R.id.text2);
        row.setTag(holder);
        return row;
    }
}
