/*
 * Supplies the layout for a barrel-picker selection dialog. BarrelPickerDialog receives the title,
 * items, callback data and callback, and this class only inflates dialog_selection and binds its
 * views to the inherited fields.
 */
package com.ralmefen.customViews;

import android.widget.Button;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.alarm.dialogs.DialogContainer;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.customViews.dialogSelection.BarrelPicker;
import com.ralmefen.backend.customViews.dialogSelection.BarrelPickerDialog;
import com.ralmefen.backend.customViews.dialogSelection.PickerCallback;
import com.ralmefen.backend.customViews.dialogSelection.PickerItem;

import java.util.List;

public class DialogSelection extends BarrelPickerDialog {

	public DialogSelection(BaseActivity a, String title, List<PickerItem> pickerItems, int callbackData, PickerCallback callback) {
        super(a, title, pickerItems, callbackData, callback);
	}

	@Override
	protected void refreshAlarmDevices() {
		DialogContainer.inflateDialog(this, R.layout.dialog_selection);

		titleView = (TextView) parentContainer.findViewById(R.id.dialogThermostatTitle);

		barrelPicker = (BarrelPicker) parentContainer.findViewById(R.id.modesList);
		cancelView = (Button) parentContainer.findViewById(R.id.cancelButton);
		okButton = (Button) parentContainer.findViewById(R.id.saveButton);
	}

	@Override
	protected String getReadableName() {
		// Constant name reported for this dialog class.
		return "DialogSelection";
	}

}
