/*
 * Shows the result of removing a device without waiting for an event. setTitle reads the selected
 * flag on the SwitchSequence flow. RemoveDeviceLearnPage sets that flag to true when devices are
 * found. The content is then filled with success or failure text based on the flag.
 */
package com.ralmefen.backend.addDevice.pages;

import android.view.View;

import com.ralmefen.backend.R;
import com.ralmefen.backend.addDevice.devices.SwitchSequence;

public class RemoveDeviceLastPage extends LoadingPage {

    @Override
    public int getTitleRes() {
        // Both resources are empty; the visible text is written later by showSuccess or
        // showFailure.
        return R.string.empty;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.empty;
    }

    @Override
    public Class<?> getPageClass() {
        return this.getClass();
    }

    @Override
    protected void showWaiting() {
        firstButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setTitle() {
        ContentHolder contentHolder = new ContentHolder().inflate();
        // The cast assumes this page runs inside a SwitchSequence flow. A false selected flag
        // leads to the failure text.
        SwitchSequence switchSequence = (SwitchSequence) controller.getFlow();
        if (switchSequence.isSelected()) {
            showSuccess(contentHolder);
        } else {
            showFailure(contentHolder);
        }
    }

    @Override
    protected void showSuccess(ContentHolder content) {
        super.showSuccess(content);
        content.getTitleView().setText(R.string.page_last_title);
        content.getSubtitleView().setText(R.string.page_delete_device_page_last_subtitle);
    }

    @Override
    protected void showFailure(ContentHolder content) {
        super.showFailure(content);
        content.getTitleView().setText(R.string.page_last_title_error);
        content.getSubtitleView().setText(R.string.page_delete_device_page_last_subtitle_error);
    }

    @Override
    protected void hideFirstButton() {
        super.hideFirstButton();
        firstButton.setText(R.string.page_button_delete_next);
    }

    @Override
    public String getPageName() {
        return "Remove Device Last";
    }
}
