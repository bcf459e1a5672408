package com.ralmefen.commons.views;

import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Redraws a list after its data or adapter changed.
 */
public class ListViewUtils {

    private ListViewUtils() {
    }

    public static void refreshList(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
        listView.invalidateViews();
        listView.requestLayout();
    }
}
