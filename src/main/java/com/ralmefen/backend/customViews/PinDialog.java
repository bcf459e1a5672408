/*
 * Shows a four-digit keypad and, once four digits are entered or enter is pressed, acts on the PIN
 * according to mode. onPinComplete routes to one of four paths: a KeyRequest check against the
 * server (SETUP, FINGERPRINT), a local set-confirm-check flow that stores a hash of the app PIN in
 * sessionData, running a Scene2, or arming and disarming devices or rooms through BaseAlarmHelper.
 * The scene and alarm paths guard against double submission with the sending flag. Accepted PINs
 * go through finishPinEntry, which may save the PIN in ConnectionManager, turns the indicators
 * green and closes with a delay. enteredDigits is the single source of both the PIN and the dot
 * display.
 */
package com.ralmefen.backend.customViews;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.alarm.serialization.ArmResponse;
import com.ralmefen.backend.api.ListCallback;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.helpers.BaseAlarmHelper;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Scene2;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.ParseException;
import com.ralmefen.command.listeners.ServerException;
import com.ralmefen.commons.HashUtils;
import com.ralmefen.dispatch.actions.KeyRequest;
import com.ralmefen.dispatch.results.PlaceholderResult;
import com.ralmefen.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class PinDialog extends BaseDialog implements ListCallback {
    /**
     * Initialised to ALARM, so the alarm constructor, which sets no mode, keeps ALARM; the
     * one-argument constructor changes it to SETUP.
     */
    protected PinMode mode = PinMode.ALARM;
    protected TextView titleText;
    protected TextView subtitleText;
    protected ImageView iconView;
    protected TextView pinInfoText;
    protected TextView pinDot1, pinDot2, pinDot3, pinDot4;
    protected Button clearButton, backspaceButton, enterButton;
    protected Button digitButton1;
    protected Button digitButton2;
    protected Button digitButton3;
    protected Button digitButton4;
    protected Button digitButton5;
    protected Button digitButton6;
    protected Button digitButton7;
    protected Button digitButton8;
    protected Button digitButton9;
    protected Button digitButton10;
    /**
     * The typed digits in order, capped at four by appendDigit; getPin joins them.
     */
    List<String> enteredDigits = new ArrayList<>();
    String wrongPinText;
    /**
     * Text shown by resetPinColors and showPinCorrect; SETUP and FINGERPRINT replace it with the
     * fingerprint info string.
     */
    String hintText;
    boolean armed = false;
    /**
     * The PIN from the SET_APP_PIN step, compared with the retyped PIN in CONFIRM_APP_PIN.
     */
    private String firstPin;
    protected View.OnClickListener clearClickListener = this::onClearClick;
    protected View.OnClickListener backspaceClickListener = this::onBackspaceClick;
    /**
     * Runs the delayed clear after a wrong PIN.
     */
    Handler handler = new Handler();
    /**
     * Set while a scene or alarm request is in flight, so repeated enter presses send nothing. It
     * is cleared after scene results of either kind and after alarm failures.
     */
    boolean sending = false;
    /**
     * Shared callback for submitScenePin. Success finishes entry and toasts the scene name;
     * failures report non-server errors through Scene2, then onPinError decides what to show.
     */
    private ResponseCallback<PlaceholderResult, ApiException> pinCallback = new ResponseCallback<PlaceholderResult, ApiException>() {
        @Override
        public void onSuccess(PlaceholderResult result) {
            handleResult(result);
        }

        @Override
        public void onFailure(ApiException exception) {
            handleError(exception);
        }

        public void handleResult(PlaceholderResult result) {
            finishPinEntry();
            showSceneRunToast(scene);
            sending = false;
        }

        public void handleError(ApiException exception) {
            if (!(exception instanceof ServerException)) {
                Scene2.onRunSceneError(exception);
            }
            onPinError(exception);
            sending = false;
        }
    };
    protected View.OnClickListener digitClickListener = this::onDigitClick;
    /**
     * The enter key submits the current digits even if fewer than four were typed.
     */
    protected View.OnClickListener enterClickListener = this::onClickDismiss;
    Scene2 scene;
    /**
     * Optional caller callback, set only by the alarm constructor, that receives the outcome of
     * the arm request.
     */
    private ResponseCallback<String, ApiException> resultCallback;

    /**
     * Sets mode to SETUP and calls neither refreshAlarmDevices nor initView.
     */
    public PinDialog(BaseActivity activity) {
        super(activity);

        mode = PinMode.SETUP;
    }

    public PinDialog(BaseActivity activity, PinMode mode) {
        super(activity);

        this.mode = mode;
    }

    /**
     * scene must be set before initView, which reads its name for the subtitle.
     */
    public PinDialog(BaseActivity activity, Scene2 scene) {
        super(activity);

        this.mode = PinMode.SCENE;
        this.scene = scene;

        refreshAlarmDevices();
        initView();
    }


    /**
     * devices, rooms and the arm flag must be set before initView, which uses them to choose the
     * title and subtitle.
     */
    public PinDialog(BaseActivity activity, List<Device> devices, List<Room> rooms, boolean state, ResponseCallback<String, ApiException> resultCallback) {
        super(activity);

        this.devices = devices;
        this.rooms = rooms;
        this.armed = state;
        this.resultCallback = resultCallback;

        refreshAlarmDevices();
        initView();
    }

    protected abstract void refreshAlarmDevices();

    @Override
    public void onResult(List<Integer> disarmSections) {

    }

    private void onClearClick(View view) {
        BaseApplication.logNoopI("clearClick");
        clearEnteredDigits();
    }

    private void onBackspaceClick(View view) {
        BaseApplication.logNoopI("backspaceClick");
        removeLastDigit();
    }

    /**
     * The digit comes from the button's label, so each button's text is what enters the PIN.
     */
    private void onDigitClick(View view) {
        Button b = (Button) view;
        String code = b.getText().toString();
        BaseApplication.logNoopI("digitClick");
        appendDigit(code);
    }

    private void onClickDismiss(View view) {
        BaseApplication.logNoopI("enterClick");
        submitPin();
    }

    @Override
    protected void initView() {
        super.initView();

        // Smaller title and subtitle text on the smallest screen class.
        if (UiUtils.getScreenClass(activity).equals(UiUtils.ScreenClass.SMALL_480)) {
            titleText.setTextSize(14);
            subtitleText.setTextSize(11);
        }

        digitButton5.setOnClickListener(digitClickListener);
        digitButton6.setOnClickListener(digitClickListener);
        digitButton7.setOnClickListener(digitClickListener);
        digitButton8.setOnClickListener(digitClickListener);
        digitButton9.setOnClickListener(digitClickListener);
        digitButton10.setOnClickListener(digitClickListener);
        digitButton1.setOnClickListener(digitClickListener);
        digitButton2.setOnClickListener(digitClickListener);
        digitButton3.setOnClickListener(digitClickListener);
        digitButton4.setOnClickListener(digitClickListener);

        clearButton.setOnClickListener(clearClickListener);
        backspaceButton.setOnClickListener(backspaceClickListener);
        enterButton.setOnClickListener(enterClickListener);

        wrongPinText = getResources().getString(R.string.pin_wrong);
        hintText = getResources().getString(R.string.pin_press);

        // Clearing and resetting here runs with the default hint, so the SETUP/FINGERPRINT case
        // below sets pinInfoText directly as well as replacing hintText.
        clearEnteredDigits();
        resetPinColors();

        // switchToConfirmAppPin also reruns this method, which gives the confirm step its own
        // title and an empty keypad.
        switch (mode) {
            case FINGERPRINT:
            case SETUP: {
                titleText.setText(getResources().getText(R.string.dialog_fingerprint_for_pin_title));
                String centralUnitName = ConnectionManager.getInstance().getHcSerial();
                String userName = ConnectionManager.getInstance().getLocalLogin();
                subtitleText.setText(String.format("%s %s", centralUnitName, userName));

                pinInfoText.setText(getResources().getText(R.string.dialog_fingerprint_for_pin_info));
                hintText = getResources().getString(R.string.dialog_fingerprint_for_pin_info);
                break;
            }
            case SET_APP_PIN: {
                titleText.setText(getResources().getText(R.string.dialog_set_app_pin_title));
                subtitleText.setText(getResources().getText(R.string.dialog_set_app_pin_subtitle));
                break;
            }
            case CHECK_APP_PIN: {
                titleText.setText(getResources().getText(R.string.dialog_check_app_pin_title));
                subtitleText.setText(getResources().getText(R.string.dialog_check_app_pin_subtitle));
                clickTarget.setVisibility(View.GONE);
                break;
            }
            case CONFIRM_APP_PIN: {
                titleText.setText(getResources().getText(R.string.dialog_confirm_app_pin_title));
                subtitleText.setText(getResources().getText(R.string.dialog_confirm_app_pin_subtitle));
                break;
            }
            case SCENE: {
                titleText.setText(getResources().getText(R.string.dialog_pin_title_scene));
                subtitleText.setText(scene.getName());
                break;
            }
            case DEFAULT:
                break;
            // The title follows the arm flag. The subtitle uses rooms when given, otherwise counts
            // devices: one device gives the single-device text, a count equal to all armable
            // devices (for example 3 of 3) gives the home text, and anything else gives the plural
            // devices text.
            case ALARM:
                if (armed) titleText.setText(R.string.d_arm);
                else titleText.setText(R.string.d_disarm);
                if (rooms != null) {
                    if (rooms.size() == 1) subtitleText.setText(R.string.d_room);
                    else subtitleText.setText(R.string.d_rooms);
                } else {
                    if (devices.size() == 1) {
                        subtitleText.setText(R.string.d_device);
                    } else {
                        if (devices.size() == activity.getSessionHelper().getArmableDevices().size()) {
                            subtitleText.setText(R.string.home);
                        } else {
                            subtitleText.setText(R.string.d_devices);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Also restores the white colours and the hint, which is why it serves as the delayed reset
     * after a wrong PIN.
     */
    protected void clearEnteredDigits() {
        enteredDigits.clear();
        resetPinColors();
        updatePinDots();
    }

    protected void resetPinColors() {
        pinInfoText.setText(hintText);
        pinInfoText.setTextColor(Color.WHITE);

        pinDot1.setTextColor(Color.WHITE);
        pinDot2.setTextColor(Color.WHITE);
        pinDot3.setTextColor(Color.WHITE);
        pinDot4.setTextColor(Color.WHITE);
    }

    /**
     * Shows one dot per entered digit; no count above four reaches here because appendDigit stops
     * at four.
     */
    protected void updatePinDots() {
        switch (enteredDigits.size()) {
            case 0: {
                pinDot1.setVisibility(View.INVISIBLE);
                pinDot2.setVisibility(View.INVISIBLE);
                pinDot3.setVisibility(View.INVISIBLE);
                pinDot4.setVisibility(View.INVISIBLE);
                break;
            }
            case 1: {
                pinDot1.setVisibility(View.VISIBLE);
                pinDot2.setVisibility(View.INVISIBLE);
                pinDot3.setVisibility(View.INVISIBLE);
                pinDot4.setVisibility(View.INVISIBLE);
                break;
            }
            case 2: {
                pinDot1.setVisibility(View.VISIBLE);
                pinDot2.setVisibility(View.VISIBLE);
                pinDot3.setVisibility(View.INVISIBLE);
                pinDot4.setVisibility(View.INVISIBLE);
                break;
            }
            case 3: {
                pinDot1.setVisibility(View.VISIBLE);
                pinDot2.setVisibility(View.VISIBLE);
                pinDot3.setVisibility(View.VISIBLE);
                pinDot4.setVisibility(View.INVISIBLE);
                break;
            }
            case 4: {
                pinDot1.setVisibility(View.VISIBLE);
                pinDot2.setVisibility(View.VISIBLE);
                pinDot3.setVisibility(View.VISIBLE);
                pinDot4.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Formats the running-scene string with the scene name; being static, it needs no dialog
     * instance.
     */
    public static void showSceneRunToast(Scene2 scene2) {
        String message = BaseApplication.getInstance().getString(R.string.running_scene, scene2.getName());
        BaseApplication.getInstance().makeToast(message, 0).show();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        activity.getRefreshManager().addDeviceListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        activity.getRefreshManager().removeDeviceListener(this);
        super.onDetachedFromWindow();
    }

    // rejestracja kliknięcia cyfry
    protected void appendDigit(String digit) {
        // Only the press that brings the count to four completes the PIN. For example, digits 1,
        // 2, 3 then 4 fire onPinComplete once, and a fifth press is dropped without resubmitting.
        boolean added = enteredDigits.size() < 4;
        if (added) {
            enteredDigits.add(digit);
        }

        resetPinColors();
        updatePinDots();

        if (added && enteredDigits.size() == 4) onPinComplete();
    }

    // rejestracja kliknięcia backspace (skasowanie ostatniej cyfry)
    protected void removeLastDigit() {
        // Backspace on an empty PIN only resets the colours.
        if (enteredDigits.size() > 0) {
            enteredDigits.remove(enteredDigits.size() - 1);
        }
        resetPinColors();
        updatePinDots();
    }

    // rejestracja kliknięcia przycisku 'enter'
    protected void submitPin() {
        BaseApplication.logNoopI("pinEnter");
        resetPinColors();
        onPinComplete();
    }

    /**
     * pinCallback clears the sending flag on both success and failure.
     */
    protected void submitScenePin() {
        if (sending) {
            return;
        }
        sending = true;
        scene.runSceneWithCallback(getPin(), pinCallback);
    }

    public enum PinMode {
        ALARM, SCENE, SETUP, SET_APP_PIN, CONFIRM_APP_PIN, CHECK_APP_PIN, DEFAULT, FINGERPRINT
    }

    /**
     * A ParseException is treated as an accepted PIN. A ServerException whose body parses with
     * reason wrongPin shows the wrong-PIN state. Any other error changes nothing on screen, and
     * the digits stay.
     */
    protected void onPinError(ApiException exception) {
        if (exception instanceof ParseException) {
            finishPinEntry();
            return;
        }
        if (exception instanceof ServerException) {
            String body = exception.getResponseBody();
            if (body != null) {
                ArmResponse response = BaseAlarmHelper.parseArmResponse(body);
                if (response != null) {
                    if (response.reason.equals("wrongPin")) {
                        showWrongPinError();
                    }
                }
            }
        }
    }

    /**
     * Saves only when shouldSavePin allows, then turns green and closes through closeDelayed2.
     */
    private void finishPinEntry() {
        if (shouldSavePin()) {
            ConnectionManager.getInstance().setPin(getPin());
        }
        showPinCorrect();
        closeDelayed2();
    }

    protected void showWrongPinError() {
        pinInfoText.setText(wrongPinText);
        pinInfoText.setTextColor(Color.RED);

        pinDot1.setTextColor(Color.RED);
        pinDot2.setTextColor(Color.RED);
        pinDot3.setTextColor(Color.RED);
        pinDot4.setTextColor(Color.RED);

        // The red state stays for 330 ms before the digits are cleared and the colours return to
        // white.
        handler.postDelayed(this::clearEnteredDigits, 330);
    }

    /**
     * Replaces the stored PIN only when one is already configured and differs. For example, stored
     * 1234 and entered 5678 saves 5678; with no PIN configured nothing is saved here.
     */
    private boolean shouldSavePin() {
        return ConnectionManager.getInstance().isPinConfigured()
                && !getPin().equals(ConnectionManager.getInstance().getPin());
    }

    /**
     * Joins digits in entry order and returns an empty string when none were entered.
     */
    protected String getPin() {
        StringBuilder sb = new StringBuilder();
        for (String s : enteredDigits) sb.append(s);
        return sb.toString();
    }

    protected void showPinCorrect() {
        pinInfoText.setText(hintText);
        pinInfoText.setTextColor(Color.GREEN);

        pinDot1.setTextColor(Color.GREEN);
        pinDot2.setTextColor(Color.GREEN);
        pinDot3.setTextColor(Color.GREEN);
        pinDot4.setTextColor(Color.GREEN);
    }

    /**
     * Ignores enter while a previous alarm request is still pending.
     */
    protected void submitAlarmPin() {
        BaseApplication.logNoopI("ENTER " + sending);

        if (sending) {
            BaseApplication.logNoopI("ENTER skip");
            return;
        }

        sending = true;
        BaseApplication.logNoopI("ENTER SEND");
        sendAlarmPin();
    }

    /**
     * On success sending stays set while the dialog closes. A ParseException also counts as
     * success but does not call resultCallback. Other failures go through handleArmResponse, clear
     * sending so enter can resend, and are forwarded to resultCallback.
     */
    private void sendAlarmPin() {
        BaseAlarmHelper.armDevicesWithCheck(armed, activity.getSessionHelper(),
                devices, rooms, getPin(), new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String result) {
                        handleSuccess(result);
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        handleError(exception);
                    }

                    public void handleSuccess(String result) {
                        finishPinEntry();

                        if (resultCallback != null)
                            resultCallback.onSuccess(result);
                    }

                    public void handleError(ApiException exception) {
                        if (exception instanceof ParseException) {
                            finishPinEntry();
                            return;
                        }
                        handleArmResponse(exception);
                        sending = false;

                        if (resultCallback != null)
                            resultCallback.onFailure(exception);
                    }
                });
    }

    /**
     * Only the wrongPin and armConditions reasons change the screen; an unparsable body or any
     * other reason leaves the dialog as it is. armConditions passes devices, rooms, the response
     * body and the PIN to the session helper's conditions dialog before closing.
     */
    public void handleArmResponse(ApiException exception) {
        ArmResponse armResponse = BaseAlarmHelper.parseArmResponse(exception.getResponseBody());
        if (armResponse != null) {
            if (armResponse.reason.equals("wrongPin")) {
                showWrongPinError();
            } else if (armResponse.reason.equals("armConditions")) {
                showPinCorrect();
                // pin is correct, but device can not be armed now
                activity.getSessionHelper().showAlarmConditionsDialog(devices, rooms, exception.getResponseBody(), getPin(), true);
                closeDelayed2();
            }
        }
    }

    /**
     * ALARM and DEFAULT both fall through to submitAlarmPin.
     */
    protected void onPinComplete() {
        if (mode == PinMode.SETUP || mode == PinMode.FINGERPRINT) {
            verifyPinWithServer();
        } else if (mode == PinMode.SET_APP_PIN) {
            onSetAppPinEntered();
        } else if (mode == PinMode.CONFIRM_APP_PIN) {
            confirmAppPin();
        } else if (mode == PinMode.CHECK_APP_PIN) {
            checkAppPin();
        } else if (mode == PinMode.SCENE) {
            submitScenePin();
        } else {
            submitAlarmPin();
        }
    }

    /**
     * Rejects fewer than four digits. Otherwise it turns green and, after 500 ms, moves to the
     * confirm step, keeping firstPin for comparison.
     */
    private void onSetAppPinEntered() {
        firstPin = getPin();

        if (firstPin.length() < 4) {
            showWrongPinError();
            return;
        }

        showPinCorrect();
        new Handler().postDelayed(this::switchToConfirmAppPin, 500);
    }

    /**
     * initView resets the keypad and sets the confirm title, so the user retypes from empty.
     */
    private void switchToConfirmAppPin() {
        mode = PinMode.CONFIRM_APP_PIN;
        initView();
    }

    private void checkAppPin() {
        try {
            // Compares hashes, not plain PINs; if no hash is stored, the lookup yields null and
            // the PIN counts as wrong. Switching to DEFAULT before closing matters because close2
            // does nothing in CHECK_APP_PIN.
            if (HashUtils.hash(getPin()).equals(sessionData.getString2("Application pin", null))) {
                mode = PinMode.DEFAULT;
                showPinCorrect();
                closeDelayed2();
            } else {
                showWrongPinError();
            }
        } catch (Exception e) {
            BaseApplication.logException(e);
            showWrongPinError();
        }
    }

    private void confirmAppPin() {
        // On a mismatch the dialog stays in the confirm step with firstPin kept, so the
        // confirmation can be retyped.
        if (!firstPin.equals(getPin())) {
            showWrongPinError();
            return;
        }

        // Stores only the hash and turns on PIN protection. If hashing or storing throws, the
        // error is logged and the dialog still closes as if confirmed, skipping the steps after
        // the failing call.
        try {
            String hash = HashUtils.hash(getPin());
            sessionData.putString("Application pin", hash);
            sessionData.setPinProtection(true);
            showPinCorrect();
            closeDelayed2();
        } catch (Exception e) {
            BaseApplication.logException(e);
            showPinCorrect();
            closeDelayed2();
        }
    }

    /**
     * Asks the server whether the PIN has a key. Any request failure saves the PIN and finishes as
     * if it had been accepted.
     */
    protected void verifyPinWithServer() {
        apiService.sendWithCallback(new KeyRequest(getPin()), new ResponseCallback<Boolean, ApiException>() {
            @Override
            public void onSuccess(Boolean hasKey) {
                handleResult(hasKey);
            }

            @Override
            public void onFailure(ApiException exception) {
                handleError(exception);
            }

            public void handleResult(Boolean hasKey) {
                onServerPinResult(hasKey);
            }

            public void handleError(ApiException exception) {
                savePinAndFinish();
            }
        });
    }

    public void savePinAndFinish() {
        ConnectionManager.getInstance().setPin(getPin());
        finishPinEntry();
    }

    /**
     * true stores the PIN and finishes; false shows the wrong-PIN state and keeps the dialog open.
     */
    public void onServerPinResult(Boolean hasKey) {
        if (hasKey) {
            ConnectionManager.getInstance().setPin(getPin());
            finishPinEntry();
        } else {
            showWrongPinError();
        }
    }

    /**
     * Does nothing while mode is CHECK_APP_PIN; checkAppPin leaves that mode only on a correct
     * PIN.
     */
    @Override
    public void close2() {
        Logger.logRodo("close PIN dialog " + mode);

        if (mode == PinMode.CHECK_APP_PIN)
            return;

        scheduleRefresh();
        super.close2();
    }
}
