/*
 * List adapter for hc_notification_row rows that styles each row by the popup's type string and
 * creates a NotificationRowViewHolder for its views. Selected and normal rows use the same
 * background.
 */
package com.ralmefen.notifications;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmefen.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.homeNotifications.Popup;
import com.ralmefen.backend.homeNotifications.PopupListAdapter;
import com.ralmefen.backend.homeNotifications.PopupViewHolder;

import java.util.List;

public abstract class NotificationRowAdapter extends PopupListAdapter {
    public NotificationRowAdapter(BaseActivity context, List<Popup> data, List<Popup> expandedItems, List<Popup> unreadItems, ListType listType, OnHistoryRemoveListener onHistoryRemoveListener) {
        super(context, R.layout.hc_notification_row, data, expandedItems, unreadItems, listType, onHistoryRemoveListener);
    }

    @Override
    protected int getSelectedBackground(Popup p) {
        return getNormalBackground(p);
    }

    @Override
    protected int getNormalBackground(Popup p) {
        // Matching is exact and case-sensitive. "Info" is blue, "Success" green and "Warning"
        // yellow, and any other string, such as "Error" or "info", falls through to red. A null
        // type throws NullPointerException.
        if(p.type.equals("Info"))
            return R.drawable.bg_notification_blue;
        else if(p.type.equals("Success"))
            return R.drawable.bg_notification_green;
        else if(p.type.equals("Warning"))
            return R.drawable.bg_notification_yellow;
        else return R.drawable.bg_notification_red;
    }

    @Override
    protected int getIconRes(Popup p) {
        // Follows the same type order as the background, so a row's icon and colour always go
        // together. Any unmatched type gets notification_icon_2.
        if(p.type.equals("Info"))
            return R.drawable.notification_icon_4;
        else if(p.type.equals("Success"))
            return R.drawable.notification_icon_3;
        else if(p.type.equals("Warning"))
            return R.drawable.notification_icon_1;
        else return R.drawable.notification_icon_2;
    }

    @Override
    protected View inflateRow(LayoutInflater inflater, ViewGroup parent) {
        // Passing false uses the parent for layout params without attaching the row, leaving
        // attachment to the list.
        return inflater.inflate(R.layout.hc_notification_row, parent, false);
    }

    @Override
    protected PopupViewHolder createViewHolder(ViewGroup rowView) {
        return new NotificationRowViewHolder(rowView);
    }
}
