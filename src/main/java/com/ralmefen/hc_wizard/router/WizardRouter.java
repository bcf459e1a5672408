/*
 * Drives the wizard after Home Center login. Fixed actions map straight to fragment names, while
 * finish actions ask DispatchResultFragmentMapper which task is pending in the presenter's
 * HcConnectionState status result. The mapper's answer is adjusted for an unavailable update or a
 * local user awaiting confirmation. The special name SHOW_ADDING_DEVICES_FLOW never reaches the
 * factory: the presenter gets a CloudRouterSetting as finish data and getFragment returns null.
 */
package com.ralmefen.hc_wizard.router;

import android.support.v4.app.Fragment;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.dispatch.results.UpdateTaskList;
import com.ralmefen.hc_wizard.flow.HcConnectionState;
import com.ralmefen.hc_wizard.router2.CloudRouterSetting;
import com.ralmefen.wireframe.NamedItem;
import com.ralmefen.wireframe.SimpleNamedItem;

public final class WizardRouter extends com.ralmefen.hc_wizard.WizardRouter {
    private FragmentFactory fragmentFactory;
    private DispatchResultFragmentMapper fragmentMapper;

    public WizardRouter(FragmentFactory fragmentFactory, DispatchResultFragmentMapper fragmentMapper) {
        this.fragmentFactory = fragmentFactory;
        this.fragmentMapper = fragmentMapper;
    }

    @Override
    public Fragment getCurrentFragment() {
        return getFragment(new SimpleNamedItem("LOGGED_TO_HOME_CENTER"));
    }

    @Override
    public Fragment getFragment(NamedItem item) {
        // the adding devices flow is handled by another router, so no fragment is shown here
        if(fragmentNameFor(item.getName()).equals("SHOW_ADDING_DEVICES_FLOW")) {
            return null;
        } else {
            return fragmentFactory.createFragment(fragmentNameFor(item.getName()));
        }
    }

    private String fragmentNameFor(String action) {
        switch (action) {
            case "LOGIN_WITH_ADMIN_PASSED":
                return "UserAccountUpdateFragment";
            case "LOGGED_TO_HOME_CENTER":
                return "ConfigureStatusFragment";
            case "DATA_AND_PRIVACY_LEARN_MORE":
                return "DataAndPrivacyLearnMoreFragment";
            case "CONNECTION_ERROR":
                return "ConnectionErrorFragment";
            case "WIFI_ERROR":
                return "CheckWifiErrorFragment";
            case "UPDATE_TERMS":
                return "UpdateTermsFragment";
            case "CHANGELOG":
                return "ChangelogFragment";
            case "UPDATING":
                return "UpdatingFragment";
            case "UPDATE_COMPLETE":
                return "UpdateCompleteFragment";
            case "UPDATING_FAILED":
                return "UpdateErrorFragment";
            case "WIZARD_FINISHED":
                return "WizardSuccessFragment";
            case "ALARM_CONFIGURATION":
                return "AlarmConfigurationFragment";
            case "ALARM_PIN":
                return "AlarmPinFragment";
            case "USER_ACCOUNT_UPDATED_SUCCESSFULLY":
                return "UserAccountUpdateStatusFragment";
            case "CONFIGURATION_STATUS_CONFIGURE_CLICK":
                // The configure click jumps to device adding only when a status result exists and
                // devices are the only pending task. Otherwise it resolves the next pending step
                // the same way the finish actions below do.
                if(canAddDevices()) {
                    presenter.setFlowFinishedData(new CloudRouterSetting());
                    return "SHOW_ADDING_DEVICES_FLOW";
                }
                // falls through to the next pending configuration step
            case "USER_HC_LOCATION_CONFIGURATION_FINISH":
            case "USER_CONFIGURATION_FINISH":
            case "UPDATE_COMPLETE_FINISH":
            case "ALARM_CONFIGURATION_FINISH":
            case "ALARM_PIN_CONFIGURATION_FINISH":
            case "HOME_CENTER_NAME_CHANGED":
            case "SKIP_UPDATE":
                // Example: with localUser as the first pending task, the mapper returns
                // UserAccountUpdateFragment. A null or complete status result returns
                // WizardSuccessFragment.
                String fragmentName = fragmentMapper.getFragmentName(getWizardState().getStatusResult());
                // If the mapper points at the update screen but no stable update is available, the
                // update task is marked DONE in the shared status result. The mapper is then asked
                // again, so the next pending task is shown instead.
                if (fragmentName.equals("UpdateRequiredFragment") && !ServiceLocator.getInstance().getUpdateChecker().isUpdateStableAvailable()) {
                    getWizardState().getStatusResult().setTaskStatus("update", UpdateTaskList.TaskStatus.DONE);
                    fragmentName = fragmentMapper.getFragmentName(getWizardState().getStatusResult());
                } else if (fragmentName.equals("UserAccountUpdateFragment") && getWizardState().getStatusResult().getTaskStatus("localUser").isWaitingConfirmation()) {
                    fragmentName = "UserAccountVerificationCodeFragment";
                }
                return fragmentName;
            case "LOCATION":
                return "LocationFragment";
            case "HC_NAME":
                return "HcNameFragment";
            case "SUPPORT_CONTACT_REQUIRED":
            case "BINDING_ERROR":
                return "SupportFragment";
            case "FIX_USER_UPDATE_DATA":
                return "UserAccountUpdateFragment";
            case "USER_ACCOUNT_UPDATED":
                return "UserAccountVerificationCodeFragment";
            case "WIZARD_SUCCESS_NEXT_CLICKED":
                // Tapping Next on the success screen always hands off to device adding, without
                // checking the task list.
                presenter.setFlowFinishedData(new CloudRouterSetting());
                return "SHOW_ADDING_DEVICES_FLOW";
            default:
                throw new UnsupportedOperationException("UNKNOWN ACTION: WizardRouter, " + action);
        }
    }
    private boolean canAddDevices(){
        // The null check comes first so that isOnlyDevicesPending is never called on a missing
        // status result.
        return getWizardState().getStatusResult() != null && getWizardState().getStatusResult().isOnlyDevicesPending();
    }
    private HcConnectionState getWizardState() {
        // The presenter's guard must be an HcConnectionState; any other type makes this cast throw
        // a ClassCastException.
        return (HcConnectionState) presenter.getGuard();
    }
}
