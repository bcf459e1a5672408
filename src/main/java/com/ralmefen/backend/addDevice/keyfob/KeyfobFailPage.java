/*
 * Shows the failure step of the keyfob add flow and routes the user out of it. The retry button
 * reads the lockModeSkipped flag from the request's keyfob config: when it is set the flow goes to
 * AddDeviceLastPage, otherwise back to KeyfobWakeUpPage. The first button is made visible here and
 * returns to KeyfobLockModeIntroPage, which resets that config.
 */
package com.ralmefen.backend.addDevice.keyfob;

import android.view.View;

import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.devices.KeyFobRequest;
import com.ralmefen.backend.addDevice.pages.AddDeviceLastPage;
import com.ralmefen.backend.addDevice.pages.AddDevicePage;

public class KeyfobFailPage extends AddDevicePage {
    @Override
    public int getTitleRes() {
        return R.string.page_keyfob_failure_title;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.page_keyfob_failure_subtitle;
    }

    @Override
    public int getBackgroundRes2() {
        return R.drawable.keyfob_wizard_bg_failure;
    }

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }

    /**
     * Advancing never passes through the base flow: this navigates to KeyfobWakeUpPage itself and
     * returns false.
     */
    @Override
    protected boolean canAdvance() {
        controller.showPage(KeyfobWakeUpPage.class);
        return false;
    }

    @Override
    protected void setupNextButton() {
        nextButton.setText(R.string.page_keyfob_retry);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes the controller's request is a KeyFobRequest, as on every keyfob
                // page; any other request type would throw ClassCastException here.
                if (((KeyFobRequest) controller.getAddDeviceRequest()).getConfig().isLockModeSkipped()) {
                    controller.showPage(AddDeviceLastPage.class);
                } else {
                    controller.showPage(KeyfobWakeUpPage.class);
                }
            }
        });
    }

    @Override
    protected void hideFirstButton() {
        firstButton.setVisibility(View.VISIBLE);
        firstButton.setText(R.string.cancel);
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.showPage(KeyfobLockModeIntroPage.class);
            }
        });

    }

    @Override
    public String getPageName() {
        return "PageAddDeviceKeyfobFail";
    }
}
