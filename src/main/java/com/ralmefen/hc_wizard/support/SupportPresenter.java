/*
 * Fills the support screen from the shared wizard state: the device type picks the image, the
 * recorded error picks the subtitle, and the phone model decides between a call button and a plain
 * number. A call request is tracked in analytics and then tries to dial; when the dial reports a
 * missing permission, the view asks its activity to check permissions.
 */
package com.ralmefen.hc_wizard.support;

import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.hc_wizard.flow.WizardState;
import com.ralmefen.presenter.BasePresenter;

public class SupportPresenter extends BasePresenter<SupportNumbers, SupportContracts.SupportView> implements SupportContracts.SupportPresenterContract<SupportNumbers> {

    WizardState wizardModel;

    @Override
    protected void render() {
        // The wizard state is read from errorHandler on every render, and the helpers below depend
        // on it being set first.
        wizardModel = ((WizardState) errorHandler.getGuard());
        getView().showTitle();
        showSupportStatus();
        showErrorStatus();
        loadPhoneNumber();
    }

    private void showSupportStatus() {
        // Device types other than HCL and HC2 leave the image unchanged.
        switch (wizardModel.getHcType()) {
            case HCL:
                getView().showHcLiteSupport();
                break;
            case HC2:
                getView().showHc2Support();
                break;
        }
    }

    private void showErrorStatus() {
        // Errors without a case here leave the subtitle as it was.
        switch (wizardModel.getError()) {
            case WIFI_ERROR:
                getView().showWifiSubtitle();
                break;
            case REMOTE_ACCESS_ERROR:
                getView().showRemoteAccessSubtitle();
                break;
            case BINDING_ERROR:
                getView().showBindingSubtitle();
                break;
        }
    }

    private void loadPhoneNumber() {
        model.showNumber(new SupportNumbers.SupportNumberView() {

            @Override
            public void onNumberAvailable(String phoneNumber) {
                getView().showNumberText(phoneNumber);
            }

            @Override
            public void onNumberUnavailable(String phoneNumber) {
                getView().showCallButton(phoneNumber);
            }
        });
    }

    @Override
    public void onCallSupport() {
        AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.WIZARD, AnalyticsManager.EventAction.CALL_SUPPORT, "");

        // The lambda is passed on as the dial's no-permission callback.
        model.checkPermission(() -> {
            openSupportDialog();
        });

    }

    private void openSupportDialog() {
        getView().openSupportActivity();
    }

}
