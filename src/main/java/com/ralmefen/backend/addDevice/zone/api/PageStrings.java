package com.ralmefen.backend.addDevice.zone.api;

/**
 * Resource ids for a wizard page's title, subtitle, skip and empty texts.
 */
public interface PageStrings {

    int getTitleRes();

    int getSubtitleRes();

    int getSkipRes();

    int getEmptyRes();

    /**
     * Layout inflated into the page, holding the text view and the image view named below.
     */
    int getLayoutRes();

    int getTextViewId();

    int getImageViewId();

    int getImageRes();
}
