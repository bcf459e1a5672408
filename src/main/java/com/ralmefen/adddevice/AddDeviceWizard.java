package com.ralmefen.adddevice;

import com.ralmefen.NavigationActivity;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.addDevice.AddDeviceFlow;
import com.ralmefen.backend.api.DeviceApi;

/**
 * The add-device session of the app: its pages are shown by AddDevicePageFragment in the
 * activity's add-device container, and finishing returns to the screen the flow was started from.
 */
public class AddDeviceWizard extends AddDeviceFlow {

    public AddDeviceWizard(BaseActivity host, DeviceImageProvider imageProvider, DeviceApi api) {
        super(host, imageProvider, api, new AddDevicePageFactory());
        navigator = new WizardFragmentNavigator(host);
    }

    @Override
    protected Class<?> getShowFragmentClass() {
        return AddDevicePageFragment.class;
    }

    /**
     * Ends the flow and leaves the add-device screen; with a return fragment set, that fragment is
     * shown afterwards.
     */
    @Override
    public void runFlow() {
        finishActions();
        NavigationActivity activity = (NavigationActivity) getHost();
        activity.onSettingsReturned();
        if (getReturnFragment() != null) {
            activity.showFragmentInCurrentStack(getReturnFragment());
        }
    }

    @Override
    public boolean canGoBack() {
        return ((WizardFragmentNavigator) navigator).hasPreviousPage();
    }
}
