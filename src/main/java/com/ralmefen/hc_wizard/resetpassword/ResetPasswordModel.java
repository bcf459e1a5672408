/*
 * Holds what ResetPasswordPresenter needs: the HcAutoConnector and UserApi given at construction,
 * which the presenter passes on to HcLoginController. It also offers a resetPassword call that
 * records an analytics event and then reports to a dialog listener.
 */
package com.ralmefen.hc_wizard.resetpassword;

import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.ralmefen_id.communication.user.UserApi;
import com.ralmefen.hc_wizard.HcAutoConnector;

public class ResetPasswordModel {

    private final HcAutoConnector wizard;

    private String email;
    private final UserApi resetApi;

    public UserApi getResetApi() {
        return resetApi;
    }

    public ResetPasswordModel(HcAutoConnector wizard, UserApi resetApi) {
        this.wizard = wizard;
        this.resetApi = resetApi;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void resetPassword(String email, final ResetPasswordDialogListener listener) {
        // Each response records one RESET_PASSWORD event, labelled "success" or "fail", before the
        // listener is told.
        resetApi.resetPassword(email, new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String data) {
                AnalyticsManager.getInstance().trackEventNow(
                        AnalyticsManager.EventCategory.RALMEFEN_ID,
                        AnalyticsManager.EventAction.RESET_PASSWORD,
                        "success");
                listener.onSuccess();
            }

            @Override
            public void onFailure(ApiException t) {
                AnalyticsManager.getInstance().trackEventNow(
                        AnalyticsManager.EventCategory.RALMEFEN_ID,
                        AnalyticsManager.EventAction.RESET_PASSWORD,
                        "fail");
                listener.onFailure();
            }
        });
    }

    /**
     * Receives the reset outcome; ResetPasswordPresenter turns success and failure into dialogs.
     */
    public interface ResetPasswordDialogListener {
        void onSuccess();

        void onFailure();
    }

    public interface ResetPasswordStateListener {
        void onSuccess();

        void onFailure();
    }

    public HcAutoConnector getWizard() {
        return wizard;
    }

    /**
     * Passed to HcLoginController.bindAccountToHc by the presenter; onError gets the ApiException
     * so that its type can decide the next step.
     */
    public interface ResetPasswordCallback {
        void onSuccess();
        void onError(ApiException t);
    }

}
