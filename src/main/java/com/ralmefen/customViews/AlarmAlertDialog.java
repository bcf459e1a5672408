/*
 * Binds the alarm alert layout into a breach dialog and handles its two buttons. inflateViews
 * inflates alarm_alert through DialogContainer and fills the inherited name, room, time, info,
 * icon and button fields by id from parentContainer. The primary button opens the alarm plugin
 * page, closes the dialog and goes back. The secondary button closes the dialog and arms the
 * breached device again.
 */
package com.ralmefen.customViews;

import com.ralmefen.DebugActivity;
import com.ralmefen.NavigationActivity;
import com.ralmefen.R;
import com.ralmefen.alarm.AlarmFragment;
import com.ralmefen.alarm.dialogs.DialogContainer;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.customViews.BreachDialog;
import com.ralmefen.backend.helpers.BaseAlarmHelper;
import com.ralmefen.backend.model.AlarmDevice;

public class AlarmAlertDialog extends BreachDialog {

    public AlarmAlertDialog(BaseActivity mainActivity, AlarmDevice alarmDevice) {
        super(mainActivity, alarmDevice);
    }

    @Override
    protected void inflateViews() {
        DialogContainer.inflateDialog(this, R.layout.alarm_alert);
        nameText = parentContainer.findViewById(R.id.dialogAlarmName);
        roomText = parentContainer.findViewById(R.id.dialogAlarmRoomName);
        timeText = parentContainer.findViewById(R.id.dialogAlarmCounter);
        breachedText = parentContainer.findViewById(R.id.dialogAlarmInfo);
        icon = parentContainer.findViewById(R.id.dialogAlarmIcon);
        primaryButton = parentContainer.findViewById(R.id.alarmStopButton);
        secondaryButton = parentContainer.findViewById(R.id.dialogAlarmButtonDisarmAlarm);
    }

    @Override
    protected void onPrimaryClick() {
        ((DebugActivity) activity).showFragment(NavigationActivity.ALARM_PLUGIN_PAGE, AlarmFragment.class);
        // The order is fixed: the alarm page is shown, then the dialog closes, then the back
        // action runs.
        close2();
        ((NavigationActivity) activity).onBackClicked();
    }

    @Override
    protected void onSecondaryClick() {
        // The dialog closes before arming; only the inherited breach device is armed, with null as
        // the last argument.
        close2();
        BaseAlarmHelper.armSingleDevice(activity, breach, null);
    }

    @Override
    protected String getReadableName() {
        return "Alarm Alert";
    }
}
