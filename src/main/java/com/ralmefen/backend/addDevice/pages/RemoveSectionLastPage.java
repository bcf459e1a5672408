/*
 * Shows the result after a section is deleted. The page is registered on the event bus only
 * between onResumed and onPaused, and waits for a ToggleEvent. The event shows the first button
 * and the separator, then fills a new content holder with the success text when enabled and the
 * error text otherwise. setTitle does nothing, so no result shows before the event.
 */
package com.ralmefen.backend.addDevice.pages;

import android.view.View;

import com.ralmefen.backend.R;
import com.ralmefen.backend.d.a.Events;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.app.BaseApplication;

public class RemoveSectionLastPage extends LoadingPage {

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }
    @Override
    protected void setTitle() {
    }
    @Override
    public void onResumed() {
        AnalyticsManager.getInstance().sendScreenView(getPageName());
        BaseApplication.getEventBus().register(this);
    }
    @Override
    public void onPaused() {
        BaseApplication.getEventBus().unregister(this);
    }
    /**
     * Each ToggleEvent builds its own ContentHolder and writes the result text again.
     */
    public void onEventMainThread(Events.ToggleEvent toggleEvent){
        BaseApplication.logCustom("AD","SECTION DELETED page, onEventMainThread(EventBusClasses.HcRoomAdded hcRoomAdded");
        firstButton.setVisibility(View.VISIBLE);
        separator.setVisibility(View.VISIBLE);
        ContentHolder content = new ContentHolder().inflate();
        if(toggleEvent.isEnabled()){
            showSuccess(content);
        } else {
            showFailure(content);
        }
    }
    @Override
    protected void showSuccess(ContentHolder content) {
        super.showSuccess(content);
        content.getTitleView().setText(R.string.page_last_title);
        content.getSubtitleView().setText(R.string.page_delete_section_last_subtitle);
    }
    @Override
    protected void showFailure(ContentHolder content) {
        super.showFailure(content);
        content.getTitleView().setText(R.string.page_last_title_error);
        content.getSubtitleView().setText(R.string.page_delete_section_last_subtitle_error);
    }
    @Override
    protected void hideFirstButton() {
        super.hideFirstButton();
        // This label differs from the room and device result pages, which both use
        // page_button_delete_next.
        firstButton.setText(R.string.page_button_delete_next_section);
    }

    @Override
    public String getPageName() {
        return "Remove Section Last";
    }
}
