/*
 * Maps a CO detector's raw status string to one of four display states, each pairing a string
 * resource with a colour. parseStatus reads the value as an integer through HomeDataParser and
 * matches 0, 1 and 2 to HEALTHY, MODERATE and CO_ALARM; null or any other number gives UNKNOWN.
 */
package com.ralmefen.backend.customViews;

import android.graphics.Color;

import com.ralmefen.backend.R;
import com.ralmefen.backend.helpers.HomeDataParser;

/**
 * Possible statuses of CO detector device.
 */
public enum CoDetectorStatus {
    HEALTHY(R.string.co_detector_healthy, Color.parseColor("#02E502")),
    CO_ALARM(R.string.co_detector_alarm, Color.parseColor("#F13D20")),
    MODERATE(R.string.co_detector_moderate, Color.parseColor("#ECCD02")),
    UNKNOWN(R.string.dash, Color.WHITE);

    /**
     * The numeric codes do not follow declaration order: CO_ALARM is declared second but its code
     * is 2, so ordinal() cannot stand in for the code.
     */
    public static final Integer HEALTHY_INT = 0;
    public static final Integer MODERATE_INT = 1;
    public static final Integer CO_ALARM_INT = 2;

    private int textResId;
    private int color;

    CoDetectorStatus(int textResId, int color) {
        this.textResId = textResId;
        this.color = color;
    }

    /**
     * Each branch parses the string again and compares by Integer value; for example "1" gives
     * MODERATE and "7" falls through to UNKNOWN.
     */
    public static CoDetectorStatus parseStatus(String value) {
        if (value == null) return UNKNOWN;

        if (HomeDataParser.parseIntValue(value).equals(HEALTHY_INT)) {
            return HEALTHY;
        } else if (HomeDataParser.parseIntValue(value).equals(MODERATE_INT)) {
            return MODERATE;
        } else if (HomeDataParser.parseIntValue(value).equals(CO_ALARM_INT)) {
            return CO_ALARM;
        } else {
            return UNKNOWN;
        }
    }

    public int getTextResId() {
        return textResId;
    }

    public int getColor() {
        return color;
    }
}
