/*
 * Final wizard page shown when adding a device fails: shows an error title and subtitle, records a
 * FAIL flow event each time its view is built, and routes both the retry button and the back key
 * to the controller's addAnother. onBackPressed still returns false after restarting.
 */
package com.ralmefen.backend.addDevice.pages;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralmefen.backend.R;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;

public class FailurePage extends AddDevicePage {

    @Override
    public Class<?> getPageClass() {
        return FailurePage.class;
    }

    @Override
    public int getTitleRes() {
        return R.string.page_last_title_error;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.add_device_update_error;
    }

    @Override
    protected void setupNextButton() {
        nextButton.setText(R.string.retry);
        nextButton.setOnClickListener(this::onRetry);
    }

    private void onRetry(View view) {
        controller.addAnother();
    }

    @Override
    public boolean onBackPressed() {
        controller.addAnother();
        return false;
    }

    @Override
    protected void createView(RelativeLayout container, LayoutInflater inflater) {
        super.createView(container, inflater);
        inflater.inflate(R.layout.add_device_last_page_main, container);
        // Tracked inside createView, so the event is sent each time attach builds this page.
        AnalyticsManager.getInstance().trackEventNow(
                AnalyticsManager.EventCategory.DEVICE, AnalyticsManager.EventAction.FLOW,
                AnalyticsManager.ResultType.FAIL.name());
    }

    @Override
    public String getPageName() {
        return "PageAddDeviceFailure";
    }
}
