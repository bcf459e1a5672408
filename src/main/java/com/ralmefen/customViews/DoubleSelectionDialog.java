/*
 * Gives the backend double selection dialog the app's layout. refreshAlarmDevices inflates
 * dialog_double_selection through DialogContainer and binds the title, both pickers, the cancel
 * view and the confirm button by id. All other behaviour, including the selectors and the
 * callback, stays with the parent.
 */
package com.ralmefen.customViews;

import com.ralmefen.R;
import com.ralmefen.alarm.dialogs.DialogContainer;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.customViews.dialogSelection.PickerCallback;
import com.ralmefen.backend.customViews.dialogSelection.doubleSelection.Selector;

/**
 * The superclass has the same simple name, so it is written fully qualified.
 */
public class DoubleSelectionDialog extends com.ralmefen.backend.customViews.dialogSelection.doubleSelection.DoubleSelectionDialog {

    public DoubleSelectionDialog(BaseActivity activity, String topTitle, Selector firstSelector, Selector secondSelector, PickerCallback callback) {
        super(activity, topTitle, firstSelector, secondSelector, callback);
    }

    @Override
    protected void refreshAlarmDevices() {
        DialogContainer.inflateDialog(this, R.layout.dialog_double_selection);
        // The title is bound to the view with the thermostat title id, the id this layout uses.
        titleView = parentContainer.findViewById(R.id.dialogThermostatTitle);
        firstPicker = parentContainer.findViewById(R.id.firstPicker);
        secondPicker = parentContainer.findViewById(R.id.secondPicker);
        cancelView = parentContainer.findViewById(R.id.cancelButton);
        confirmButton = parentContainer.findViewById(R.id.saveButton);
    }

    @Override
    protected String getReadableName() {
        return "DialogSelection";
    }
}
