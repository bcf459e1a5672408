/*
 * Submits the keyfob add step: when the page sets its subtitle, it sends the collected add-device
 * requests through the controller's API. On success the returned string goes to
 * HomeDataParser.addDevice, a DEVICE/ADD "success" analytics event is sent, and KeyfobSuccessPage
 * is shown. On failure a "fail" event is sent and KeyfobFailPage is shown, from which the user can
 * retry or start over.
 */
package com.ralmefen.backend.addDevice.keyfob;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.pages.AddDeviceLastPage;
import com.ralmefen.backend.helpers.HomeDataParser;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;

public class KeyfobLastPage extends AddDeviceLastPage {
    @Override
    public int getTitleRes() {
        return R.string.empty;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.empty;
    }

    @Override
    protected void setTitle() {
        super.setTitle();

    }

    @Override
    protected void createView(RelativeLayout layout, LayoutInflater inflater) {
        super.createView(layout, inflater);

    }

    /**
     * Each call to setSubtitle starts a new sendRequests, so the network work is tied to page
     * setup rather than to a button press.
     */
    @Override
    protected void setSubtitle() {
        controller.getAddDeviceRequest().sendRequests(controller.getApi(), new ResponseCallback() {
            @Override
            public void onFailure(Object exception) {
                onAddFailure((ApiException) exception);
            }

            @Override
            public void onSuccess(Object object) {
                onAddSuccess((String) object);
            }

            public void onAddSuccess(String object) {
                HomeDataParser.addDevice(object);
                AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, "success");
                controller.showPage(KeyfobSuccessPage.class);
            }

            public void onAddFailure(ApiException exception) {
                AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.ADD, "fail");
                controller.showPage(KeyfobFailPage.class);
            }
        });
    }


    @Override
    public Class<?> getPageClass() {
        return getClass();
    }

    @Override
    public String getPageName() {
        return "PageAddDeviceKeyfobLast";
    }
}
