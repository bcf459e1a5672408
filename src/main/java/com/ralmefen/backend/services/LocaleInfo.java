package com.ralmefen.backend.services;

/**
 * Two-letter country code and language code for the device.
 */
public interface LocaleInfo {
    String getCountryCode2();
    String getLanguageCode();

    /**
     * Whether the device's locale is Polish (BaseApplication.isPolish); PopupParser keeps the
     * popups' CALL_112 buttons only then.
     */
    boolean getLocale();
}
