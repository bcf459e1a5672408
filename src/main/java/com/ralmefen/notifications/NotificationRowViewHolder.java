/*
 * Binds the holder's inherited view fields to the notification row layout. Every id must be
 * present in that layout, since findViewById returns null for a missing id. The casts require the
 * matched views to be ImageView or TextView.
 */
package com.ralmefen.notifications;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.homeNotifications.PopupViewHolder;

public class NotificationRowViewHolder extends PopupViewHolder {
    public NotificationRowViewHolder(ViewGroup rowView) {
        super(rowView);
    }

    @Override
    protected void initViews(ViewGroup rowView) {
        root = rowView.findViewById(R.id.homeNotificationRowBackground);
        icon = (ImageView) rowView.findViewById(R.id.homeNotificationRowImage);
        titleText = (TextView) rowView.findViewById(R.id.homeNotificationRowTitle);
        subtitleText = (TextView) rowView.findViewById(R.id.homeNotificationRowSubtitle);
        dismissButton = (ImageView) rowView.findViewById(R.id.homeNotificationRowButton);
        removeButton = (ImageView) rowView.findViewById(R.id.homeNotificationRowRemoveFromHistoryButton);
    }
}
