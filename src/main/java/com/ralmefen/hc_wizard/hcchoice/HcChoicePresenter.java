/*
 * Records which HC type the user picked in the shared WizardState, then routes to the matching
 * configuration pager through a named item.
 */
package com.ralmefen.hc_wizard.hcchoice;

import com.ralmefen.hc_wizard.flow.HcConnectionState;
import com.ralmefen.hc_wizard.flow.WizardState;
import com.ralmefen.presenter.BasePresenter;
import com.ralmefen.wireframe.SimpleNamedItem;

public class HcChoicePresenter extends BasePresenter<HcChoiceModel, HcChoiceContract.HcChoiceBaseView>
    implements HcChoiceContract.HcChoiceView<HcChoiceModel> {

    private WizardState wizardState;

    @Override
    protected void render() {
        // Must run before either pager action, since both write into the state fetched here.
        wizardState = (WizardState) errorHandler.getGuard();

        getView().showTitle();
        getView().showSubtitle();
    }

    @Override
    public void showHclPager() {
        // The type is stored before routing, because the pager presenter reads it back from the
        // same state when its model is set.
        wizardState.setHcTypeCallback(HcConnectionState.HcType.HCL);
        errorHandler.setNamedItem(new SimpleNamedItem("CONFIGURE_FLOW_SHOW_HCL_PAGER"));
    }

    @Override
    public void showHc2Pager() {
        wizardState.setHcTypeCallback(HcConnectionState.HcType.HC2);
        errorHandler.setNamedItem(new SimpleNamedItem("CONFIGURE_FLOW_SHOW_HC2_PAGER"));
    }
}
