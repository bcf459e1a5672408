/*
 * Fills the success view from the model and from the connection state held as errorHandler's
 * guard. render shows the title, subtitle, type image, controller name and version, in that order.
 * A next click is reported as a named item on errorHandler.
 */
package com.ralmefen.hc_wizard.success;

import com.ralmefen.hc_wizard.flow.HcConnectionState;
import com.ralmefen.presenter.BasePresenter;
import com.ralmefen.wireframe.SimpleNamedItem;

public class WizardSuccessPresenterImpl
        extends BasePresenter<WizardSuccessInfo, WizardSuccessContracts.WizardSuccessView>
        implements WizardSuccessContracts.WizardSuccessPresenter<WizardSuccessInfo> {

    private HcConnectionState hcInfo;

    @Override
    protected void render() {
        hcInfo = (HcConnectionState) errorHandler.getGuard();
        getView().showTitle();
        getView().showSubtitle();
        showSuccessForType();
        showHcName();
        showVersion();
    }

    private void showSuccessForType() {
        // Only HC2 and HCL are matched; any other type leaves the image unchanged.
        switch (((HcConnectionState) errorHandler.getGuard()).getHcType()) {
            case HC2:
                getView().showHc2Success();
                break;
            case HCL:
                getView().showHcLiteSuccess();
                break;
        }
    }

    private void showHcName() {
        // The name field gets the controller name. The version field gets getHcName, which returns
        // the software version.
        getView().setHcName(model.getControllerName());
    }

    private void showVersion() {
        getView().setVersion(model.getHcName());
    }

    @Override
    public void onNextClicked() {
        errorHandler.setNamedItem(new SimpleNamedItem("WIZARD_SUCCESS_NEXT_CLICKED"));
    }
}
