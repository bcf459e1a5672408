/*
 * Styles a range of a SpannableStringBuilder with a typeface loaded from the application's assets
 * and a 1.5x relative size. RalmefenThermostatStatus uses it for the leading symbol characters.
 */
package com.ralmefen.backend.customViews.thermostat_status;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.CustomTypefaceSpan;
import com.ralmefen.logging.Logger;

public class SpanFormatter {
    /**
     * Applies the symbols font and a larger relative size to the given range of the text.
     */

    public static void applySpan(int startPos, int length, SpannableStringBuilder spannableStringBuilder) {
        Logger.logThermostat("output: " + spannableStringBuilder);
        AssetManager assets = BaseApplication.getAppContext().getAssets();
        // The typeface is created from the asset file again on every call.
        Typeface symbolsFont = Typeface.createFromAsset(assets, "fonts/RALMEFEN-UI.otf");
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", symbolsFont);
        // startPos + length must not exceed the text length, or setSpan throws.
        // EXCLUSIVE_INCLUSIVE lets text inserted at the end of the range take the font; the size
        // span below does not grow that way.
        spannableStringBuilder.setSpan(typefaceSpan, startPos, startPos + length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
        spannableStringBuilder.setSpan(sizeSpan, startPos, startPos + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
