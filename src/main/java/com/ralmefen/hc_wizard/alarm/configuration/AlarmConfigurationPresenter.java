/*
 * Drives the alarm configuration step: render sets the title and subtitle, and onCancel jumps
 * straight to the ALARM_PIN step. onConfirm sends the configuration request and then fetches the
 * connection status before moving on. The loading dialog shown at the start of onConfirm is hidden
 * on every later path, and both failure paths end in the network error dialog.
 */
package com.ralmefen.hc_wizard.alarm.configuration;

import com.ralmefen.dispatch.results.UpdateTaskList;
import com.ralmefen.hc_wizard.flow.HcConnectionState;
import com.ralmefen.presenter.BasePresenter;
import com.ralmefen.wireframe.SimpleNamedItem;

public class AlarmConfigurationPresenter extends BasePresenter<AlarmConfigurationCommand, AlarmConfigurationContract.ConfigurationView> implements AlarmConfigurationContract.ConfigurationPresenter<AlarmConfigurationCommand> {

    @Override
    protected void render() {
        getView().showTitle();
        getView().showSubtitle();
    }

    @Override
    public void onConfirm() {
        getView().showLoadingDialog();
        model.requestConfiguration(new AlarmConfigurationCommand.ConfigurationCallback() {
            @Override
            public void onSuccess() {
                ((HcConnectionState) errorHandler.getGuard()).fetchStatus(new HcConnectionState.StatusCallback() {
                    @Override
                    public void onLoaded(UpdateTaskList settings) {
                        getView().hideLoadingDialog();
                        errorHandler.setNamedItem(new SimpleNamedItem("ALARM_CONFIGURATION_FINISH"));
                    }

                    @Override
                    public void onFailed() {
                        showError();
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
                showError();
            }
        });
    }

    private void showError() {
        getView().hideLoadingDialog();
        getView().showNetworkError();
    }

    @Override
    public void onCancel() {
        // No request is sent here; the flow only switches to the PIN step.
        errorHandler.setNamedItem(new SimpleNamedItem("ALARM_PIN"));
    }
}
