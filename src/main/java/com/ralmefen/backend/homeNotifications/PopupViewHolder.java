/*
 * Holds the views of one popup row for reuse by PopupListAdapter and, as a TimeUtils.Listener,
 * refreshes the relative time of history rows on each tick.
 */
package com.ralmefen.backend.homeNotifications;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.time.TimeUtils;

public abstract class PopupViewHolder implements TimeUtils.Listener{
    public TextView titleText;
    public TextView subtitleText;
    public ImageView dismissButton;
    public ImageView icon;
    public View root;

    public Popup popup;
    public ImageView removeButton;


    public PopupViewHolder(ViewGroup root) {
        // initViews runs from this constructor, before any subclass field initializers, so
        // subclass code in it must not rely on its own initialized fields.
        initViews(root);
    }

    protected abstract void initViews(ViewGroup root) ;


    @Override
    public void tick() {
        // popup must already be set, as getView does, before tick runs.
        BaseApplication.logCustom("popup","viewHolder onTick(): " + popup.id);
        if (popup.historyEntry) {
            String title = TimeUtils.formatRelative(popup.created * 1000);
            subtitleText.setText(title);
        }
    }
}
