/*
 * Fingerprint scan dialog built on FingerprintPinDialog. Both constructors pass their arguments to
 * the parent and then call initView. refreshAlarmDevices inflates dialog_fingerprint_scan and
 * wires two buttons. Cancel only closes the dialog. Show-PIN goes through finishPinEntry to close
 * the dialog and run the success action. It also finds the error text view.
 */
package com.ralmefen.customViews;

import android.view.View;

import com.ralmefen.R;
import com.ralmefen.alarm.dialogs.DialogContainer;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.customViews.FingerprintPinDialog;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Scene2;
import com.ralmefen.fingerprint.manager.FingerprintManager;

import java.util.List;

public class FingerprintScanDialog extends FingerprintPinDialog {

    public FingerprintScanDialog(BaseActivity activity, FingerprintManager fingerprintManager, Runnable onSuccessCallback, Scene2 scene) {
        super(activity, fingerprintManager, onSuccessCallback, scene);
        // initView runs in both overloads, after the parent constructor has finished.
        initView();
    }

    public FingerprintScanDialog(BaseActivity activity, FingerprintManager fingerprintManager, Runnable onSuccessCallback, List<Device> selectedDevices, List<Room> selectedRooms, boolean enableAfter) {
        super(activity, fingerprintManager, onSuccessCallback, selectedDevices, selectedRooms, enableAfter);
        initView();
    }

    @Override
    protected void refreshAlarmDevices() {
        DialogContainer.inflateDialog(this, R.layout.dialog_fingerprint_scan);
        secondaryButton1 = parentContainer.findViewById(R.id.cancel);
        // Cancel goes to onDigitClick, which only closes the dialog, so the success action never
        // runs on this path.
        secondaryButton1.setOnClickListener(this::onDigitClick);
        secondaryButton2 = parentContainer.findViewById(R.id.showPinDialog);
        secondaryButton2.setOnClickListener(this::onClickDismiss);
        // Unlike the buttons, errorText is found through the dialog's own findViewById rather than
        // parentContainer.
        errorText = findViewById(R.id.bodyText);
    }

    private void onDigitClick(View view) {
        close2();
    }

    private void onClickDismiss(View view) {
        finishPinEntry();
    }

    /**
     * Ends the fingerprint scan for PIN entry: the dialog closes and its success action opens
     * the PIN dialog.
     */
    private void finishPinEntry() {
        closeAndRunSuccessAction();
    }

    @Override
    protected String getReadableName() {
        return "Fingerprint Scanner (Dialog)";
    }
}
