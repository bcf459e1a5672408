/*
 * A dialog with two barrel pickers whose result is delivered as one paired item. The constructor
 * stores the title, both selectors and the callback, calls the subclass hook and then initView,
 * which fills the title and pickers from the selectors and wires the buttons. Confirm sends both
 * current items to the callback and closes; cancel closes without calling back.
 */
package com.ralmefen.backend.customViews.dialogSelection.doubleSelection;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.customViews.BaseDialog;
import com.ralmefen.backend.customViews.dialogSelection.BarrelPicker;
import com.ralmefen.backend.customViews.dialogSelection.PickerCallback;

public abstract class DoubleSelectionDialog extends BaseDialog {

    protected TextView titleView;
    protected String title;
    protected PickerCallback listener;
    protected BarrelPicker firstPicker, secondPicker;
    protected Button confirmButton;
    protected View cancelView;

    /**
     * Each supplies the title resource, item list and starting index for the picker of the same
     * order.
     */
    protected Selector firstSelector, secondSelector;

    protected boolean closed = false;


    public DoubleSelectionDialog(BaseActivity context, String title, Selector firstSelector, Selector secondSelector, PickerCallback listener) {
        super(context);
        this.listener = listener;
        this.firstSelector = firstSelector;
        this.secondSelector = secondSelector;
        this.title = title;

        // subclasses assign the views here before initView() uses them
        refreshAlarmDevices();
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        titleView.setText(title);
        bindPicker(firstPicker, firstSelector);
        bindPicker(secondPicker, secondSelector);
        cancelView.setOnClickListener( ( v ) -> onCancelClicked( v ) );
        confirmButton.setOnClickListener( ( v ) -> onClickDismiss( v ) );
    }

    private void onCancelClicked( View v ) {
        close2();
    }

    protected abstract void refreshAlarmDevices();

    /**
     * Reads each picker's current item at click time, so the result reflects what the user
     * scrolled to, not the selectors' starting positions.
     */
    private void onClickDismiss( View clickedView ) {
        listener.onResponse( new DoubleSelectionItem( firstPicker.getCurrentItem(), secondPicker.getCurrentItem() ) );
        close2();
    }

    private void bindPicker(BarrelPicker picker, Selector selector) {
        picker.setTitle(selector.getTitleResId());
        picker.setItems(selector.getItems());
        picker.setCurrentItemIndex(selector.getSelectedPosition());
    }

}
