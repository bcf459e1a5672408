/*
 * Extends the keypad PIN dialog so that a fingerprint match stands in for typing. Showing the view
 * starts an RxJava chain that checks for sensor hardware, then for enrolled prints, then
 * authenticates, and a match sends the PIN already stored in ConnectionManager. The pinMode set by
 * the constructor picks the path: SCENE runs pinScene, and ALARM arms or disarms devices or rooms
 * through BaseAlarmHelper using armed2. Sensor errors show a message and restart the chain after
 * 700 ms through retryHandler. close2 cancels pending retries and disposes recognitionSubscription
 * before the base close runs.
 */
package com.ralmefen.backend.customViews;

import android.os.Handler;
import android.widget.TextView;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.helpers.BaseAlarmHelper;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.Room;
import com.ralmefen.backend.model.Scene2;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.ParseException;
import com.ralmefen.command.listeners.ServerException;
import com.ralmefen.dispatch.results.PlaceholderResult;
import com.ralmefen.logging.Logger;

import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;

public abstract class FingerprintPinDialog extends PinDialog {
    protected com.ralmefen.fingerprint.manager.FingerprintManager fingerprintManager;
    /**
     * Holds the live recognition chain. It is replaced on each retry and disposed in close2, so
     * the sensor stops listening once the dialog closes.
     */
    protected Disposable recognitionSubscription;
    /**
     * Delays the restart after a sensor error; its queue is cleared in close2.
     */
    private final Handler retryHandler = new Handler();
    protected TextView errorText;
    protected android.widget.Button secondaryButton1;
    protected android.widget.Button secondaryButton2;

    /**
     * Set only by the scene constructor and read only on the SCENE path; it stays null in ALARM
     * mode.
     */
    protected Scene2 pinScene;
    private Runnable onSuccessAction;
    /**
     * Arm or disarm flag passed to BaseAlarmHelper, kept apart from the base class's armed field,
     * which this class does not set.
     */
    protected boolean armed2;
    /**
     * Chooses between the scene and alarm paths in dispatchPin. It is separate from the base mode
     * field, which the one-argument base constructor leaves at SETUP.
     */
    protected PinDialog.PinMode pinMode;

    /**
     * Scene variant: after a fingerprint match the dialog runs pinScene with the stored PIN.
     */
    public FingerprintPinDialog(BaseActivity activity, com.ralmefen.fingerprint.manager.FingerprintManager fingerprintManager, Runnable onSuccessAction, Scene2 pinScene) {
        super(activity);

        this.fingerprintManager = fingerprintManager;
        this.pinScene = pinScene;
        this.onSuccessAction = onSuccessAction;
        pinMode = PinMode.SCENE;

        refreshAlarmDevices();
    }

    /**
     * Alarm variant: devices and rooms go into the inherited fields that sendFingerprintAlarmPin
     * passes to BaseAlarmHelper.
     */
    public FingerprintPinDialog(
            BaseActivity activity, com.ralmefen.fingerprint.manager.FingerprintManager fingerprintManager,
            Runnable onSuccessAction,
            List<Device> devices, List<Room> rooms, boolean state) {
        super(activity);

        this.fingerprintManager = fingerprintManager;
        this.devices = devices;
        this.rooms = rooms;
        this.armed2 = state;
        this.onSuccessAction = onSuccessAction;
        pinMode = PinMode.ALARM;

        refreshAlarmDevices();
    }

    @Override
    protected abstract void refreshAlarmDevices();

    @Override
    protected void initView() {
        bindClick();
        startRecognition();
    }

    private void startRecognition() {
        Logger.logFingerPrint("startRecognition()");

        // Each stage gates the next. A false from hasHardware or hasEnrolled is filtered out, so
        // the chain ends with no message; only a true from both reaches authenticate, whose result
        // goes to onFingerprintMatched, while an error at any stage goes to showFingerprintError.
        recognitionSubscription = fingerprintManager.hasHardware()
                .filter((Predicate<Boolean>) FingerprintPinDialog::isRecognized)
                .flatMap((Function) ((Function<Boolean, ObservableSource>) value -> startSensorScan(value)))
                .filter((Predicate<Boolean>) FingerprintPinDialog::isAuthenticated)
                .flatMap((Function) ((Function<Boolean, ObservableSource>) value -> startFallbackScan(value)))
                .subscribe((Consumer<FingerprintManagerCompat.AuthenticationResult>) result -> onFingerprintMatched(result),
                        (Consumer<Throwable>) error -> showFingerprintError(error))
        ;
    }

    /**
     * Returns the enrolled-fingerprint check, and the chain continues only if it emits true.
     */
    private ObservableSource startSensorScan(Boolean value) {
        return fingerprintManager.hasEnrolled();
    }

    /**
     * Starts the sensor authentication, whose AuthenticationResult reaches onFingerprintMatched.
     */
    private ObservableSource startFallbackScan(Boolean value) {
        return fingerprintManager.authenticate();
    }

    private static boolean isAuthenticated(Boolean value) {
        return value;
    }

    private static boolean isRecognized(Boolean value) {
        return value;
    }

    /**
     * The AuthenticationResult itself is not read; a match only triggers sending the stored PIN.
     */
    private void onFingerprintMatched(FingerprintManagerCompat.AuthenticationResult result) {
        dispatchPin();
    }

    private void dispatchPin() {
        if (pinMode == PinMode.SCENE) {
            runFingerprintScene();
        } else if (pinMode == PinMode.ALARM) {
            sendFingerprintAlarmPin();
        }
    }

    /**
     * On success it shows the running-scene toast and closes. Non-server errors are first reported
     * through Scene2, then every error goes to the base onPinError, where a ParseException counts
     * as success and a server wrongPin reply reaches the overridden showWrongPinError.
     */
    private void runFingerprintScene() {
        pinScene.runSceneWithCallback(getPin(), new ResponseCallback<PlaceholderResult, ApiException>() {
            @Override
            public void onSuccess(PlaceholderResult result) {
                handleResult(result);
            }

            @Override
            public void onFailure(ApiException exception) {
                handleError(exception);
            }

            public void handleResult(PlaceholderResult result) {
                showSceneRunToast(pinScene);
                close2();
            }

            public void handleError(ApiException exception) {
                if (!(exception instanceof ServerException)) {
                    Scene2.onRunSceneError(exception);
                }
                onPinError(exception);
            }
        });
    }

    /**
     * A ParseException is treated as completion and just closes. Other errors go to the base
     * handleArmResponse, where wrongPin calls the overridden showWrongPinError and armConditions
     * opens the alarm-conditions dialog.
     */
    private void sendFingerprintAlarmPin() {
        BaseAlarmHelper.armDevicesWithCheck(armed2, activity.getSessionHelper(),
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
                        close2();
                    }

                    public void handleError(ApiException exception) {
                        if (exception instanceof ParseException) {
                            close2();
                            return;
                        }
                        handleArmResponse(exception);
                    }
                });
    }

    @Override
    public String getPin() {
        return ConnectionManager.getInstance().getPin();
    }

    @Override
    protected void onDetachedFromWindow() {
        activity.getRefreshManager().removeDeviceListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void close2() {
        retryHandler.removeCallbacksAndMessages(null);
        if (recognitionSubscription != null){
            recognitionSubscription.dispose();
        }
        scheduleRefresh();
        super.close2();
    }

    @Override
    protected void showPinCorrect() {
    }

    /**
     * Only a FingerprintException schedules a retry after 700 ms. Any other error shows a generic
     * message, and no retry is scheduled.
     */
    private void showFingerprintError(Throwable error) {
        if (error instanceof com.ralmefen.fingerprint.manager.FingerprintException) {
            com.ralmefen.fingerprint.manager.FingerprintException fingerprintException = (com.ralmefen.fingerprint.manager.FingerprintException) error;
            Logger.logFingerPrint("ERROR " + fingerprintException.getErrorCode());
            String message = fingerprintException.getDescription();

            errorText.setText(getResources().getString(R.string.hud_title_error) + ":\n\n" + message);
            retryHandler.postDelayed(this::startRecognition, 700);
        } else {
            Logger.logFingerPrint("authenticationError unknown");
            errorText.setText(R.string.dialog_fingerprint_error);
        }
    }

    @Override
    protected void showWrongPinError() {
        closeAndRunSuccessAction();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        activity.getRefreshManager().addDeviceListener(this);
    }

    /**
     * close2 runs first, so the recognition chain is disposed before the action runs.
     */
    protected void closeAndRunSuccessAction() {
        close2();
        onSuccessAction.run();
    }
}
