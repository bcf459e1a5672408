/*
 * Abstract dialog that shows an icon, a title, a message and a checkable list of PickerItems. On
 * confirm it passes the checked items and their positions to the MultiSelectCallback, then closes
 * with a delay. The list of preselected positions goes to the SelectItemAdapter, which toggles
 * entries in that same list.
 */
package com.ralmefen.backend.customViews.dialogSelection;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.customViews.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class ListSelectionDialog extends BaseDialog {

    protected Drawable icon;
    protected String title;
    protected String message;
    protected MultiSelectCallback callback;
    protected List<PickerItem> items;
    protected SelectItemAdapter adapter;
    private List<Integer> selectedIndexes = new ArrayList<>();

    protected ImageView iconView;
    protected TextView titleView;
    protected TextView messageView;
    protected ListView listView;
    protected Button confirmButton;

    public ListSelectionDialog(BaseActivity context, Drawable icon, String title, String message, List<PickerItem> items,
                               List<Integer> selectedItems, MultiSelectCallback callback) {
        super(context);
        this.callback = callback;
        this.items = items;
        this.message = message;
        this.icon = icon;
        this.title = title;
        // The caller's list replaces the empty default and is not copied, so checking rows changes
        // it; it must be mutable and not null.
        this.selectedIndexes = selectedItems;
        // refreshAlarmDevices runs before initView, which dereferences every view field, so all of
        // them must be assigned by then.
        refreshAlarmDevices();
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        iconView.setImageDrawable(icon);
        titleView.setText(title);
        messageView.setText(message);
        adapter = new SelectItemAdapter(R.layout.dialog_select_item, items, selectedIndexes);
        listView.setAdapter(adapter);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items and positions arrive in list order: preselected positions first, then the
                // rows in the order they were checked.
                callback.onResponse(adapter.getCheckedItems(), adapter.getCheckedPositions());
                closeDelayed2();
            }
        });
    }

    protected abstract void refreshAlarmDevices();
}
