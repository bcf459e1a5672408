package com.ralmefen.backend.addDevice.zone.api;

/**
 * Resource ids for a wizard page's title, subtitle, skip and empty texts.
 */
public interface PageStrings {

    int getTitleRes();

    int getSubtitleRes();

    int getSkipRes();

    int getEmptyRes();
}
