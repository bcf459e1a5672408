/*
 * Shows the result screen after a section is added. While the page is resumed it reports a screen
 * view and is registered on the application event bus. A ModelStateEvent then fills a new
 * ContentHolder with the success or failure title and subtitle. setTitle is left empty, so no
 * result text appears until that event arrives.
 */
package com.ralmefen.backend.addDevice.pages;

import android.view.View;

import com.ralmefen.backend.R;
import com.ralmefen.backend.d.a.Events;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.app.BaseApplication;

public class AddSectionLastPage extends LoadingPage {

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }

    /**
     * Left empty because the title and subtitle are written only by showSuccess or showFailure,
     * which run from the event handler.
     */
    @Override
    protected void setTitle() {
    }

    @Override
    public void onResumed() {
        AnalyticsManager.getInstance().sendScreenView(getPageName());
        // The page is registered here and unregistered in onPaused, so it receives events only
        // while it is resumed.
        BaseApplication.getEventBus().register(this);
    }

    @Override
    public void onPaused() {
        BaseApplication.getEventBus().unregister(this);
    }
    /**
     * Shows the first button and the separator. The ModelStateEvent flag then picks the text: true
     * gives the success text and false gives the failure text.
     */
    public void onEventMainThread(Events.ModelStateEvent modelEvent){
        BaseApplication.logCustom("AD","SELECT ROOM page, onEventMainThread(EventBusClasses.HcRoomAdded hcRoomAdded");
        firstButton.setVisibility(View.VISIBLE);
        separator.setVisibility(View.VISIBLE);
        ContentHolder content = new ContentHolder().inflate();
        if(modelEvent.isFlag()){
            showSuccess(content);
        } else {
            showFailure(content);
        }
    }

    @Override
    protected void showSuccess(ContentHolder content) {
        super.showSuccess(content);
        firstButton.setVisibility(View.VISIBLE);
        content.getTitleView().setText(R.string.page_last_title);
        content.getSubtitleView().setText(R.string.page_add_section_last_subtitle_success);
    }

    @Override
    protected void showFailure(ContentHolder content) {
        super.showFailure(content);
        content.getTitleView().setText(R.string.page_last_title_error);
        content.getSubtitleView().setText(R.string.page_add_section_last_subtitle_error);
    }

    @Override
    protected void hideFirstButton() {
        super.hideFirstButton();
        firstButton.setText(R.string.page_success_section_button_first);
    }

    @Override
    public String getPageName() {
        return "Add Section Last";
    }
}
