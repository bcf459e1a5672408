/*
 * Shows the alarm-related overlay dialogs of an activity and drives the arm button's icon and
 * fade. Each show method builds a dialog view and passes it through show2 to a container
 * ViewGroup. clearAlarmFlags looks that container up by id once and caches it, and only the
 * app-PIN check uses a second cached container. Methods that open PIN dialogs first strip
 * AlarmPinDialog views from the target container. The fingerprint paths choose between a
 * FingerprintScanDialog and a direct PIN dialog from the connection manager's PIN flag and
 * fingerPrintHelper's availability. updateArmButton derives the icon from the current device
 * selection summary and shares the visible flag with the fade methods.
 */
package com.ralmefen.alarm.dialogs;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralmefen.R;
import com.ralmefen.app.App;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.api.DeviceQuery;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.d.a.Events;
import com.ralmefen.backend.customViews.PinDialog;
import com.ralmefen.backend.customViews.dialogSelection.MultiSelectCallback;
import com.ralmefen.backend.customViews.dialogSelection.PickerCallback;
import com.ralmefen.backend.customViews.dialogSelection.PickerItem;
import com.ralmefen.backend.customViews.dialogSelection.doubleSelection.Selector;
import com.ralmefen.backend.helpers.BaseAlarmHelper;
import com.ralmefen.backend.homeNotifications.Popup;
import com.ralmefen.backend.model.AlarmDevice;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Scene2;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.customViews.AlarmAlertDialog;
import com.ralmefen.customViews.AlarmConditionsDialog;
import com.ralmefen.customViews.AlarmPinDialog;
import com.ralmefen.customViews.DialogPopup;
import com.ralmefen.customViews.DialogSelection;
import com.ralmefen.customViews.DoubleSelectionDialog;
import com.ralmefen.customViews.FingerprintScanDialog;
import com.ralmefen.customViews.MultiSelectionDialog;
import com.ralmefen.fingerprint.manager.FingerprintManager;
import com.ralmefen.logging.Logger;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

public class AlarmDialogHelper extends BaseAlarmHelper {

    /**
     * Holds the last requested fade direction: fadeIn sets it to true and fadeOut to false as soon
     * as the animation starts, not when it ends.
     */
    public boolean visible = false;

    /**
     * Protected so that AlarmDialogHelperBinder in this package can assign it.
     * showFingerprintOrPinDialog and showSceneFingerprintDialog call isAvailable on it, so it must
     * be set before either of them runs.
     */
    protected FingerprintManager fingerPrintHelper;

    private ViewGroup pinDialogContainer;
    private ViewGroup dialogContainer;
    /**
     * Drawable id last put on the arm button. It starts at 0, which is never a valid resource id,
     * so the first updateArmButton call always sets the image.
     */
    private int lastButtonIcon = 0;


    /**
     * Runs component injection, then looks up the dialog container straight away. If the view is
     * not found yet, the field stays null and the next clearAlarmFlags call looks it up again.
     */
    public AlarmDialogHelper(BaseActivity app2) {
        super(app2);
        App.getInstance2().getComponent().inject(this);
        clearAlarmFlags();
    }

    /**
     * Lazily finds and caches the view with id activityDialogContainer. Every dialog in this class
     * except the app-PIN check is added to the view it returns.
     */
    private ViewGroup clearAlarmFlags() {
        if (dialogContainer == null)
            dialogContainer = (ViewGroup) activity.findViewById(R.id.activityDialogContainer);
        return dialogContainer;
    }

    /**
     * Maps a selection summary to a small arm-state drawable, and the flagged case wins over
     * state: flagged with state ALL still gives alarm_point. Otherwise ALL gives all_arm_point,
     * SOME gives half_arm_point, and NONE keeps the default no_arm_point.
     */
    public static int armIcon(DeviceQuery.SelectionSummary selection) {
        int l = R.drawable.no_arm_point;
        if (selection.flagged)
            l = R.drawable.alarm_point;
        else
            switch (selection.state) {
                case ALL:
                    l = R.drawable.all_arm_point;
                    break;
                case SOME:
                    l = R.drawable.half_arm_point;
                    break;
                case NONE:
                    break;
            }
        return l;
    }

    /**
     * Posts a ClearEvent on the event bus before adding the alert dialog for the alarming device
     * to the dialog container.
     */
    @Override
    public void onDeviceAlarm(AlarmDevice device){
        BaseApplication.getEventBus().post(new Events.ClearEvent());
        BaseApplication.logNoopI("AlarmHelper showDialogAlarmAlert");
        AlarmAlertDialog alarmAlertDialog = new AlarmAlertDialog(activity, device);
        alarmAlertDialog.show2(clearAlarmFlags());
    }

    /**
     * The delayed flag chooses showDelayed instead of show2; both add the dialog to the same
     * container.
     */
    @Override
    public void showAlarmConditionsDialog(List<Device> devices, List<Room> rooms, String title, String body, boolean delayed) {
        BaseApplication.logNoopI("AlarmHelper showDialogAlarmConditions");

        AlarmConditionsDialog alarmConditionsDialog = new AlarmConditionsDialog(activity, devices, rooms, title, body);

        if (delayed) {
            alarmConditionsDialog.showDelayed(clearAlarmFlags());
        } else {
            alarmConditionsDialog.show2(clearAlarmFlags());
        }
    }

    /**
     * First removes PIN dialogs already in the container. When a PIN is configured and the
     * fingerprint manager reports itself available, it shows a FingerprintScanDialog and hands it
     * the runnable that opens the PIN dialog. Otherwise that runnable runs at once and the PIN
     * dialog opens directly. The callback reaches only the AlarmPinDialog, never the scan dialog.
     */
    @Override
    public void showFingerprintOrPinDialog(List<Device> devices, List<Room> rooms, boolean arm,
                                           final ResponseCallback<String, ApiException> callback) {
        BaseApplication.logNoopI("AlarmHelper showDialogFingerprintOrPin");
        // The runnable opens an AlarmPinDialog for the given devices, rooms and arm flag, not a
        // fingerprint dialog.
        Runnable showFingerprintDialog = () -> showFingerprintDialog(devices, rooms, arm, callback);


        removePinDialogs(clearAlarmFlags(), DialogType.PIN);


        if (ConnectionManager.getInstance().isPinConfigured() && fingerPrintHelper.isAvailable()) {
            new FingerprintScanDialog(activity, fingerPrintHelper, showFingerprintDialog, devices, rooms, arm).show2(clearAlarmFlags());
        } else {
            showFingerprintDialog.run();
        }
    }

    private void showFingerprintDialog(List devices, List rooms, boolean arm, ResponseCallback callback) {
        new AlarmPinDialog(activity, devices, rooms, arm, callback).show2(clearAlarmFlags());
    }

    /**
     * Removes direct children of parent that are AlarmPinDialog views. For any dialogType other
     * than PIN it removes nothing.
     */
    private void removePinDialogs(ViewGroup parent, DialogType dialogType) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (view instanceof AlarmPinDialog && dialogType.equals(DialogType.PIN)) {
                parent.removeView(view);
            }
        }
    }

    /**
     * Makes the same PIN-or-fingerprint choice as showFingerprintOrPinDialog, but for a scene. The
     * fallback runnable opens a scene AlarmPinDialog, and no result callback is involved.
     */
    @Override
    public void showSceneFingerprintDialog(Scene2 scene) {
        BaseApplication.logNoopI("AlarmHelper showDialogFingerprintOrPin scene");
        Runnable showFingerprintDialog = () -> showSceneDialog(scene);

        removePinDialogs(clearAlarmFlags(), DialogType.PIN);

        if (ConnectionManager.getInstance().isPinConfigured() && fingerPrintHelper.isAvailable()) {
            new FingerprintScanDialog(activity, fingerPrintHelper, showFingerprintDialog, scene).show2(clearAlarmFlags());
        } else {
            showFingerprintDialog.run();
        }
    }

    private void showSceneDialog(Scene2 scene) {
        new AlarmPinDialog(activity, scene).show2(clearAlarmFlags());
    }

    /**
     * Clears existing PIN dialogs from the main container, then opens a PIN dialog there in SETUP
     * mode.
     */
    @Override
    public void showPinForFingerprintDialog() {
        Logger.logFingerPrint("AlarmHelper showDialogPinForFingerprint()");

        removePinDialogs(clearAlarmFlags(), DialogType.PIN);
        new AlarmPinDialog(activity, PinDialog.PinMode.SETUP).show2(clearAlarmFlags());
    }

    /**
     * Same steps as the SETUP case, but the PIN dialog opens in SET_APP_PIN mode.
     */
    @Override
    public void showSetPinForAppDialog() {
        Logger.logFingerPrint("AlarmHelper showDialogSetPinForApp()");

        removePinDialogs(clearAlarmFlags(), DialogType.PIN);
        new AlarmPinDialog(activity, PinDialog.PinMode.SET_APP_PIN).show2(clearAlarmFlags());
    }

    /**
     * The app-PIN check uses the separate pinDialogContainer for both the removal and the new
     * dialog, so PIN dialogs in the main container stay in place.
     */
    @Override
    public void showPinForAppDialog() {
        Logger.logFingerPrint("AlarmHelper showDialogSetPinForApp()");

        removePinDialogs(getPinDialogContainer(), DialogType.PIN);
        new AlarmPinDialog(activity, PinDialog.PinMode.CHECK_APP_PIN).show2(getPinDialogContainer());
    }

    /**
     * Lazily finds and caches the view with id pinDialogContainer; if the lookup returns null, the
     * next call tries again.
     */
    private ViewGroup getPinDialogContainer() {
        if (pinDialogContainer == null)
            pinDialogContainer = (ViewGroup) activity.findViewById(R.id.pinDialogContainer);
        return pinDialogContainer;
    }

    private enum DialogType {ALERT, PIN, ARM_CONDITIONS}

    @Override
    public void showSelectionDialog(String title, List<PickerItem> list, int selIndex, final PickerCallback callback) {
        BaseApplication.logNoopI("BASE AlarmHelper showDialogSelection");
        DialogSelection dialogSelection = new DialogSelection(activity, title, list, selIndex, callback);
        dialogSelection.show2(clearAlarmFlags());
    }

    @Override
    public void showPairSelectionDialog(String title, Selector selector1, Selector selector2, final PickerCallback callback) {
        BaseApplication.logNoopI("BASE AlarmHelper showDialogSelection");
        DoubleSelectionDialog dialogSelection = new DoubleSelectionDialog(activity, title, selector1, selector2, callback);
        dialogSelection.show2(clearAlarmFlags());
    }

    @Override
    public void showMultiSelectionDialog(Drawable drawable, String icon, String title, List<PickerItem> list, List<Integer> defList, final MultiSelectCallback callback) {
        BaseApplication.logNoopI("BASE AlarmHelper showDialogSelection");
        // The dialog receives a new ArrayList built from defList, so it and the caller hold
        // separate list objects.
        MultiSelectionDialog multiSelectionDialog = new MultiSelectionDialog(activity, drawable, icon, title, list, new ArrayList<>(defList), callback);
        multiSelectionDialog.show2(clearAlarmFlags());
    }

    /**
     * Posts a ClearEvent, then reuses any DialogPopup already in the container by calling initView
     * on it. The popup argument is used only when a new DialogPopup is created.
     */
    @Override
    public void showPopupDialog(Popup popup) {
        BaseApplication.logCustom("popup", "AlarmHelper showDialogPopup : " + !activity.getConnectionStatus());

        BaseApplication.getEventBus().post(new Events.ClearEvent());

        DialogPopup existPopup = findPopup();
        if (existPopup != null) {
            BaseApplication.logCustom("popup", "__________UPDATE OLD");
            existPopup.initView();
        } else {
            BaseApplication.logCustom("popup", "__________SHOW NEW");
            // A true connection status is logged as an active wizard, and no popup is added in
            // that case.
            if (!activity.getConnectionStatus()) {
                DialogPopup dialogPopup = new DialogPopup(activity, popup);
                dialogPopup.show2(clearAlarmFlags());
            } else {
                BaseApplication.logCustom("popup", "Popup will not be shown because wizard is active");
            }
        }
    }

    /**
     * Returns the first direct child of the main container that is a DialogPopup, or null when
     * there is none.
     */
    private DialogPopup findPopup() {
        for (int i = 0; i < clearAlarmFlags().getChildCount(); i++) {
            View view = clearAlarmFlags().getChildAt(i);
            if (view instanceof DialogPopup) {
                return (DialogPopup) view;
            }
        }
        return null;
    }

    /**
     * Picks the button icon and fade from the selection summary computed over HomeCenterState's
     * plugin map. The flagged case always fades the button in with the alarm icon. Every other
     * case, including states outside the three listed, goes through fade, so leaveLayout decides
     * between fading in and out. Example: state SOME with leaveLayout false sets
     * alarm_halfarm_button and animates alpha to 0.
     */
    public void updateArmButton(ImageView btnImage, boolean leaveLayout) {
        DeviceQuery.SelectionSummary selection = HomeCenterState.getInstance().getApi().selectionOfDevices(HomeCenterState.getInstance().getPluginMap());
        int icon = R.drawable.alarm_disarm_button;
        if (selection.flagged) {
            icon = R.drawable.alarm_alarm_button;
            fadeIn(btnImage);
        } else
            switch (selection.state) {
                case ALL:
                    icon = R.drawable.alarm_arm_button;
                    fade(btnImage, leaveLayout);
                    break;
                case SOME:
                    icon = R.drawable.alarm_halfarm_button;
                    fade(btnImage, leaveLayout);
                    break;
                case NONE:
                    fade(btnImage, leaveLayout);
                    break;
                default:
                    fade(btnImage, leaveLayout);
                    break;
            }

        // Skips setImageDrawable when the icon matches the one set last time, so repeated updates
        // in the same state do not reload the drawable.
        if (lastButtonIcon != icon) {
            lastButtonIcon = icon;
            btnImage.setImageDrawable(activity.getResources().getDrawable(icon));
        }
    }

    /**
     * Animates alpha to 1 over 500 ms with the nineoldandroids animator.
     */
    public void fadeIn(View qa) {
        ViewPropertyAnimator.animate(qa).setDuration(500).alpha((float) 1);
        visible = true;
    }

    public void fade(View qa, boolean leaveLayout) {
        if (leaveLayout) {
            fadeIn(qa);
        } else {
            fadeOut(qa);
        }
    }

    /**
     * Animates alpha to 0 over 500 ms. Only alpha changes, so the view keeps its place in the
     * layout.
     */
    public void fadeOut(View qa) {
        ViewPropertyAnimator.animate(qa).setDuration(500).alpha((float) 0);
        visible = false;
    }
}
