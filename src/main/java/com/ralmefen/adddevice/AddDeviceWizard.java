package com.ralmefen.adddevice;

import com.ralmefen.NavigationActivity;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.addDevice.AddDeviceFlow;
import com.ralmefen.backend.api.DeviceApi;
import com.ralmefen.backend.app2.ConnectionManager;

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
     * shown afterwards. A finished flow changed the home on the controller (a device, room or
     * section), so the home data is loaded again, as after a login.
     */
    @Override
    public void runFlow() {
        finishActions();
        NavigationActivity activity = (NavigationActivity) getHost();
        activity.onSettingsReturned();
        if (getReturnFragment() != null) {
            activity.showFragmentInCurrentStack(getReturnFragment());
        }
        if (isFinished()) {
            setFinished(false);
            activity.autoConnect(activity.refreshAllData(), ConnectionManager.getCurrentSystem());
        }
    }

    @Override
    public boolean canGoBack() {
        return ((WizardFragmentNavigator) navigator).hasPreviousPage();
    }
}
