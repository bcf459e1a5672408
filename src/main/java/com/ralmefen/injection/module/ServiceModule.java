/*
 * Supplies the two wizard-level services that the component memoizes: a RalmefenIdBinder serving
 * as the HcLoginContract, and a RalmefenIdPopupProvider built on top of it.
 */
package com.ralmefen.injection.module;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.ralmefen_id.communication.user.UserApi;
import com.ralmefen.hc_wizard.binding.RalmefenIdBinder;
import com.ralmefen.hc_wizard.binding.HcLoginContract;
import com.ralmefen.backend.services.RalmefenIdPopupProvider;

public class ServiceModule {
    public HcLoginContract provideWizardService(
            UserApi communicationBus, CloudNodeProvider communication)
    {
        return new RalmefenIdBinder(communicationBus, communication);
    }
    /**
     * Reads the prefs from the ServiceLocator singleton when called, which is at the first get()
     * of the component's servicesProvider, not when the component is built.
     */
    public RalmefenIdPopupProvider provideServices(CloudNodeProvider cloudNode, HcLoginContract wizardService) {
        return new RalmefenIdPopupProvider(
				ServiceLocator.getInstance().getPrefs(),
                cloudNode,
                wizardService);
    }
}
