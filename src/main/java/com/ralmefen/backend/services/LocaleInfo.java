package com.ralmefen.backend.services;

/**
 * Two-letter country code and language code for the device.
 */
public interface LocaleInfo {
    String getCountryCode2();
    String getLanguageCode();
}
