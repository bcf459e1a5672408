package com.ralmefen.commons;

import android.content.Context;

import com.ralmefen.backend.helpers.UiUtils;

/**
 * Pixel to dp conversion for screens that size their pagers from the frame height.
 */
public class LayoutMetrics {

    public float pxToDp(int px, Context context) {
        return UiUtils.pxToDp(context, px);
    }

    public float pixelsToDp(int px, Context context) {
        return pxToDp(px, context);
    }
}
