/*
 * Abstract dialog that shows a BarrelPicker filled with the given items and preselects the initial
 * index. When the OK button is pressed, it reports the picked item to the PickerCallback and
 * closes; the cancel view closes it without a callback.
 */
package com.ralmefen.backend.customViews.dialogSelection;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.customViews.BaseDialog;

import java.util.List;

public abstract class BarrelPickerDialog extends BaseDialog
{

    protected PickerCallback callback;
    protected String title;
    protected List<PickerItem> items;
    protected int initialIndex;

    protected BarrelPicker barrelPicker;
    protected TextView titleView;
    protected Button okButton;
    protected View cancelView;

    protected boolean closed = false;


    public BarrelPickerDialog(BaseActivity context, String title, List<PickerItem> items, int initialItemPosition, PickerCallback callback)
    {
        super(context);
        this.callback = callback;
        this.items = items;
        this.title = title;
        this.initialIndex = initialItemPosition;
        // refreshAlarmDevices runs before initView, and initView dereferences titleView,
        // barrelPicker, cancelView and okButton, so these must be set by that point.
        refreshAlarmDevices();
        initView();
    }

    @Override
    protected void initView(){
        super.initView();
        titleView.setText(title);
        barrelPicker.setItems(items);
        // The picker ignores an out-of-range index, so OK then reports the first item unless the
        // wheel has reported a selection.
        barrelPicker.setCurrentItemIndex(initialIndex);
        cancelView.setOnClickListener(this::onCancel);
        okButton.setOnClickListener(this::onClickDismiss);
    }

    private void onCancel(View exp){
        close2();
    }

    private void onClickDismiss(View view)
    {
        callback.onResponse(barrelPicker.getCurrentItem());
        close2();
    }

    protected abstract void refreshAlarmDevices();

}
