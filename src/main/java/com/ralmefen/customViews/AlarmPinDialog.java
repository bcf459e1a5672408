/*
 * PIN-entry dialog that fills PinDialog's fields from the alarm PIN layout: title, subtitle, info
 * text, icon, ten digit keys, clear, backspace, enter and four PIN dots. refreshAlarmDevices here
 * only inflates the layout and looks up views by id in parentContainer. Only the PinMode
 * constructor calls refreshAlarmDevices and then initView itself. The device/room and scene
 * constructors pass straight to the parent.
 */
package com.ralmefen.customViews;

import com.ralmefen.R;
import com.ralmefen.alarm.dialogs.DialogContainer;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.customViews.PinDialog;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Scene2;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;

import java.util.List;

public class AlarmPinDialog extends PinDialog {

    public AlarmPinDialog(BaseActivity activity, List<Device> devices, List<Room> rooms, boolean rtl, ResponseCallback<String, ApiException> responseCallback) {
        super(activity, devices, rooms, rtl, responseCallback);
    }

    public AlarmPinDialog(BaseActivity activity, Scene2 scene) {
        super(activity, scene);
    }

    public AlarmPinDialog(BaseActivity activity, PinMode pinMode) {
        super(activity, pinMode);
        // Views are bound first, so the fields already hold them by the time initView runs.
        refreshAlarmDevices();
        initView();
    }

    @Override
    protected void refreshAlarmDevices() {
        DialogContainer.inflateDialog(this, R.layout.alarm_alert_pin);
        titleText = parentContainer.findViewById(R.id.dialogAlarmName);
        subtitleText = parentContainer.findViewById(R.id.dialogAlarmDeviceType);
        pinInfoText = parentContainer.findViewById(R.id.dialogAlarmInfo);
        iconView = parentContainer.findViewById(R.id.dialogAlarmIcon);
        // Field numbers and key ids are offset. digitButton5 to digitButton10 get ids num0 to
        // num5, and digitButton1 to digitButton4 get num6 to num9; for example, digitButton1 is
        // num6. Code that ties a field to the key it enters must follow this mapping.
        digitButton5 = parentContainer.findViewById(R.id.num0);
        digitButton6 = parentContainer.findViewById(R.id.num1);
        digitButton7 = parentContainer.findViewById(R.id.num2);
        digitButton8 = parentContainer.findViewById(R.id.num3);
        digitButton9 = parentContainer.findViewById(R.id.num4);
        digitButton10 = parentContainer.findViewById(R.id.num5);
        digitButton1 = parentContainer.findViewById(R.id.num6);
        digitButton2 = parentContainer.findViewById(R.id.num7);
        digitButton3 = parentContainer.findViewById(R.id.num8);
        digitButton4 = parentContainer.findViewById(R.id.num9);
        clearButton = parentContainer.findViewById(R.id.clear);
        backspaceButton = parentContainer.findViewById(R.id.backspace);
        enterButton = parentContainer.findViewById(R.id.enter);
        // One dot view per PIN position, asterisk0 to asterisk3, in order pinDot1 to pinDot4.
        pinDot1 = parentContainer.findViewById(R.id.asterisk0);
        pinDot2 = parentContainer.findViewById(R.id.asterisk1);
        pinDot3 = parentContainer.findViewById(R.id.asterisk2);
        pinDot4 = parentContainer.findViewById(R.id.asterisk3);
    }

    @Override
    protected String getReadableName() {
        return "Alarm Pin";
    }
}
