/*
 * Multi-select list dialog built on ListSelectionDialog. The constructor hands the icon, title,
 * subtitle, options, selected values and callback to the parent. refreshAlarmDevices inflates
 * dialog_multi_selection through DialogContainer and binds the title, message, icon, confirm
 * button and list view that the parent works with.
 */
package com.ralmefen.customViews;

import android.graphics.drawable.Drawable;

import com.ralmefen.R;
import com.ralmefen.alarm.dialogs.DialogContainer;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.customViews.dialogSelection.ListSelectionDialog;
import com.ralmefen.backend.customViews.dialogSelection.MultiSelectCallback;
import com.ralmefen.backend.customViews.dialogSelection.PickerItem;

import java.util.List;

public class MultiSelectionDialog extends ListSelectionDialog {

    public MultiSelectionDialog(BaseActivity activity, Drawable icon, String title, String subtitle, List<PickerItem> options, List<Integer> selected, MultiSelectCallback callback) {
        super(activity, icon, title, subtitle, options, selected, callback);
    }

    @Override
    protected void refreshAlarmDevices() {
        DialogContainer.inflateDialog(this, R.layout.dialog_multi_selection);
        // Title, subtitle and icon use the thermostat-named ids that this layout defines.
        titleView = parentContainer.findViewById(R.id.dialogThermostatTitle);
        messageView = parentContainer.findViewById(R.id.dialogThermostatSubTitle);
        iconView = parentContainer.findViewById(R.id.dialogThermostatTitleIcon);
        confirmButton = parentContainer.findViewById(R.id.chooseButton);
        // The options are shown in the view with the modesList id.
        listView = parentContainer.findViewById(R.id.modesList);
    }

    @Override
    protected String getReadableName() {
        return "DialogMultiSelection";
    }
}
