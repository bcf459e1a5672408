/*
 * Fills an arm dialog with the arm-conditions layout. The conditions are shown as a list through
 * ArmConditionListAdapter. inflateViews binds the title, subtitle, hint, icon, the two arm
 * buttons, the list and the progress bar by id. It then creates an empty conditions list, wraps it
 * in the adapter and sets the adapter on the list view. Skipping and arming also closes the dialog
 * after the parent's handling.
 */
package com.ralmefen.customViews;

import com.ralmefen.R;
import com.ralmefen.alarm.dialogs.DialogContainer;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.customViews.AlarmArmDialog;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.Room;

import java.util.ArrayList;
import java.util.List;

public class AlarmConditionsDialog extends AlarmArmDialog {

    public AlarmConditionsDialog(BaseActivity mainActivity, List<Device> devices, List<Room> rooms, String title, String description) {
        super(mainActivity, devices, rooms, title, description);
    }

    @Override
    protected void inflateViews() {
        DialogContainer.inflateDialog(this, R.layout.alarm_alert_arm_conditions);
        titleText = parentContainer.findViewById(R.id.dialogAlarmName);
        subtitleText = parentContainer.findViewById(R.id.dialogAlarmDeviceType);
        hintText = parentContainer.findViewById(R.id.dialogAlarmInfo);
        icon = parentContainer.findViewById(R.id.dialogAlarmIcon);
        // The arm action is bound to the view with the try-again id in this layout.
        armButton = parentContainer.findViewById(R.id.dialogAlarmTryAgainButton);
        skipArmButton = parentContainer.findViewById(R.id.dialogAlarmSkipAndArmButton);
        listView = parentContainer.findViewById(R.id.dialogAlarmList);
        progressView = parentContainer.findViewById(R.id.dialogAlarmProgressBar);
        // A new list is made on every inflateViews call, so conditions from an earlier inflation
        // are not reused by the new adapter.
        conditions = new ArrayList<>();
        adapter = new ArmConditionListAdapter(activity, conditions);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onSkipAndArmClicked() {
        // The parent's skip-and-arm handling runs first, and only then does the dialog close.
        super.onSkipAndArmClicked();
        close2();
    }

    @Override
    protected String getReadableName() {
        return "Alarm conditions";
    }
}
