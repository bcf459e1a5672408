/*
 * Entry step of the keyfob lock-mode setup. Opening it resets the request's keyfob config. It
 * offers two exits: the next button, relabelled but keeping the base advance behaviour, and a skip
 * button that marks lock mode as skipped and jumps to KeyfobLastPage to submit without a code.
 */
package com.ralmefen.backend.addDevice.keyfob;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.devices.KeyFobRequest;
import com.ralmefen.backend.addDevice.pages.AddDevicePage;

public class KeyfobLockModeIntroPage extends AddDevicePage {
    @Override
    public int getTitleRes() {
        return R.string.page_keyfob_lock_mode_title;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.page_keyfob_lock_mode_intro_subtitle;
    }

    @Override
    public int getBackgroundRes2() {
        return R.drawable.keyfob_wizard_bg_lock;
    }

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }

    @Override
    protected void setupNextButton() {
        super.setupNextButton();
        nextButton.setText(R.string.page_keyfob_lock_mode_button);
    }

    /**
     * The skip flag set here is what KeyfobFailPage and KeyfobSuccessPage later read to pick their
     * simple path.
     */
    @Override
    protected void hideFirstButton() {
        firstButton.setText(R.string.page_keyfob_lock_mode_skip_button);
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KeyFobRequest) controller.getAddDeviceRequest()).getConfig().setLockModeSkipped(true);
                controller.showPage(KeyfobLastPage.class);
            }
        });
    }



    /**
     * Registers itself as the current page and clears earlier keyfob choices, so other keyfob
     * pages can send the user back here on cancel to start over; no layout is inflated.
     */
    @Override
    protected void createView(RelativeLayout layout, LayoutInflater inflater) {
        controller.setCurrentPage(this);
        ((KeyFobRequest) controller.getAddDeviceRequest()).resetConfig();
    }

    @Override
    public String getPageName() {
        return "PageAddDeviceKeyfobLockModeIntro";
    }
}
