/*
 * Lists the colour adjustment constants, which name the views and sliders a colour can be set
 * from; this type does not implement EventName.
 */
package com.ralmefen.backend.helpers.analytics.event.params;

public enum ColorAdjustment {
    FROM_SIMPLE_VIEW,
    FROM_ADVANCED_VIEW,
    BY_WHITE_SLIDER,
    BY_BLUE_SLIDER,
    BY_GREEN_SLIDER,
    BY_RED_SLIDER,
    BY_BRIGHTNESS_SLIDER_IN_PICKER_VIEW,
    BY_BRIGHTNESS_SLIDER_IN_SLIDER_VIEW,
    BY_PICKER,
    PICKER_VIEW,
    SLIDER_VIEW
}
