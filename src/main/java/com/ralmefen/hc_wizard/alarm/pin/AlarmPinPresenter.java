/*
 * Keeps the PIN last reported by the view and sends it on submit. render starts with next
 * disabled, and onPinChanged enables it only when the view reports a complete PIN. onSubmit shows
 * a loading dialog, submits through AlarmPinCommand, and then fetches the connection status to
 * pick the next step. Every outcome hides the dialog, but the failure paths show no message.
 */
package com.ralmefen.hc_wizard.alarm.pin;

import com.ralmefen.dispatch.results.UpdateTaskList;
import com.ralmefen.hc_wizard.flow.HcConnectionState;
import com.ralmefen.presenter.BasePresenter;
import com.ralmefen.wireframe.SimpleNamedItem;

public class AlarmPinPresenter extends BasePresenter<AlarmPinCommand, AlarmPinContract.PinView> implements AlarmPinContract.PinPresenter<AlarmPinCommand> {
    /**
     * Null until the first onPinChanged; it is overwritten on every change, including incomplete
     * ones.
     */
    private String pin;

    @Override
    protected void render() {
        getView().showTitle();
        getView().showSubtitle();
        getView().disableNext();
    }

    @Override
    public void onPinChanged(String newPin, boolean complete) {
        pin = newPin;
        // For example, a partial PIN reported with complete false disables next again after it had
        // been enabled.
        if (complete) {
            getView().enableNext();
        } else {
            getView().disableNext();
        }
    }

    @Override
    public void onSubmit() {
        getView().showLoadingDialog();
        model.submitPin(new AlarmPinCommand.PinCallback() {
            @Override
            public void onSuccess() {
                ((HcConnectionState) errorHandler.getGuard()).fetchStatus(new HcConnectionState.StatusCallback() {
                    @Override
                    public void onLoaded(UpdateTaskList settings) {
                        getView().hideLoadingDialog();
                        errorHandler.setNamedItem(new SimpleNamedItem("ALARM_PIN_CONFIGURATION_FINISH"));
                    }

                    @Override
                    public void onFailed() {
                        getView().hideLoadingDialog();
                    }

                    @Override
                    public void onUnsupported() {
                       getView().hideLoadingDialog();
                        errorHandler.finishSubflow();
                    }
                });
            }

            @Override
            public void onFailure() {
                getView().hideLoadingDialog();
            }
        }, pin);
    }


}
