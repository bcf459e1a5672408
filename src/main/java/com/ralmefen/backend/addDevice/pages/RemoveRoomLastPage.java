/*
 * Shows the result after a room is deleted. While resumed, the page reports a screen view and
 * listens on the event bus. A SwitchEvent shows the first button and the separator, then fills a
 * new content holder with the success text when enabled and the error text otherwise. setTitle
 * does nothing, so the result appears only once that event arrives.
 */
package com.ralmefen.backend.addDevice.pages;

import android.view.View;

import com.ralmefen.backend.R;
import com.ralmefen.backend.d.a.Events;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.app.BaseApplication;

public class RemoveRoomLastPage extends LoadingPage {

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
     * The event's isEnabled value picks the branch: true gives the room-deleted subtitle and false
     * gives the error subtitle.
     */
    public void onEventMainThread(Events.SwitchEvent switchEvent){
        BaseApplication.logCustom("AD","ROOM DELETED page, onEventMainThread(EventBusClasses.HcRoomAdded hcRoomAdded");
        firstButton.setVisibility(View.VISIBLE);
        separator.setVisibility(View.VISIBLE);
        ContentHolder content = new ContentHolder().inflate();
        if(switchEvent.isEnabled()){
            showSuccess(content);
        } else {
            showFailure(content);
        }

    }
    @Override
    protected void showSuccess(ContentHolder content) {
        super.showSuccess(content);
        content.getTitleView().setText(R.string.page_last_title);
        content.getSubtitleView().setText(R.string.page_delete_room_last_subtitle);
    }

    @Override
    protected void showFailure(ContentHolder content) {
        super.showFailure(content);
        content.getTitleView().setText(R.string.page_last_title_error);
        content.getSubtitleView().setText(R.string.page_delete_room_last_subtitle_error);
    }
    @Override
    protected void hideFirstButton() {
        super.hideFirstButton();
        // After the base handling, the first button gets the delete-next label, the same one
        // RemoveDeviceLastPage uses.
        firstButton.setText(R.string.page_button_delete_next);
    }
    @Override
    public String getPageName() {
        return "Remove Room Last";
    }
}
