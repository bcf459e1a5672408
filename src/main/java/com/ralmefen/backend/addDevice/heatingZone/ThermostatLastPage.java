/*
 * Final step of the thermostat add flow: its setSubtitle override sends the pending add-device
 * request and picks the next page from the response. On success the returned string goes to
 * HomeDataParser.addDevice, a success analytics event is logged and ThermostatSuccessPage is
 * shown. On failure a fail event is logged and FailurePage is shown.
 */
package com.ralmefen.backend.addDevice.heatingZone;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.pages.AddDeviceLastPage;
import com.ralmefen.backend.addDevice.pages.FailurePage;
import com.ralmefen.backend.helpers.HomeDataParser;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;

public class ThermostatLastPage extends AddDeviceLastPage {

    @Override
    public int getTitleRes() {
        return R.string.empty;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.empty;
    }

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }

    @Override
    protected void setTitle() {
        super.setTitle();
    }

    @Override
    protected void createView(RelativeLayout container, LayoutInflater inflater) {
        super.createView(container, inflater);
    }

    @Override
    protected void setSubtitle() {
        // No subtitle text is set here; this hook instead starts the request with the controller's
        // API, so reaching it is what triggers the add. The callback casts its arguments, so the
        // request must report a String result and an ApiException error.
        controller.getAddDeviceRequest().sendRequests(controller.getApi(), new ResponseCallback() {
        	@Override
        	public void onSuccess(Object result) {
        		handleSuccess((String) result);
        	}

        	@Override
        	public void onFailure(Object error) {
        		handleFailure((ApiException) error);
        	}
        });
    }

    private void handleFailure(ApiException error) {
        AnalyticsManager.getInstance().trackEventNow(
            AnalyticsManager.EventCategory.DEVICE,
            AnalyticsManager.EventAction.ADD,
            "fail");
        controller.showPage(FailurePage.class);
    }

    private void handleSuccess(String result) {
        HomeDataParser.addDevice(result);
        AnalyticsManager.getInstance().trackEventNow(
            AnalyticsManager.EventCategory.DEVICE,
            AnalyticsManager.EventAction.ADD,
            "success");
        controller.showPage(ThermostatSuccessPage.class);
    }

    @Override
    public String getPageName() {
        return "Add Device Ralmefen Thermostat - last";
    }
}
