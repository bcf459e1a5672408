/*
 * Custom layout that shows a thermostat status: a symbol drawn in a symbols font, then a mode name
 * and an end time. The constructor reads the XML attributes into fields before initViews inflates
 * the layout, because initViews applies size, colour and gravity from those fields. setStatus asks
 * a StatusProvider for its StatusText and joins the parts according to the line-break and
 * visibility flags. It then styles the symbol range through SpanFormatter and posts the result to
 * the main thread.
 */
package com.ralmefen.backend.customViews.thermostat_status;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.backend.R;

public class RalmefenThermostatStatus extends RelativeLayout {

    private int textSize;
    private int textColor;
    private TextView statusView;
    private boolean breakLineAfterSymbols;
    private boolean breakLineAfterModeName;
    private int textGravity;
    private boolean showHold;
    private boolean showModeName;
    private boolean showTime;

    private void initViews() {
        View view = inflate(this.getContext(), R.layout.ralmefen_thermostat_status, this);
        this.statusView = view.findViewById(R.id.statusText);

        // A value of zero means the attribute was absent, so the layout's own size, colour or
        // gravity is kept.
        if(this.textSize > 0){
            this.statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        }
        if (this.textColor != 0){
            this.statusView.setTextColor(this.textColor);
        }
        if (this.textGravity != 0) {
            this.setTextGravity(this.textGravity);
        }
        // This runs after the gravity step, so either line-break flag forces right gravity even
        // when text_gravity was set.
        if(this.breakLineAfterSymbols || this.breakLineAfterModeName) {
            this.statusView.setGravity(Gravity.RIGHT);
        }
    }
    public void setTextGravity(int gravity) {
        this.statusView.setGravity(gravity);
    }

    public RalmefenThermostatStatus(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.RalmefenThermostatStatus, 0, 0);
        this.textSize = typedArray.getDimensionPixelSize(R.styleable.RalmefenThermostatStatus_text_size, 0);
        this.textColor = typedArray.getColor(R.styleable.RalmefenThermostatStatus_text_color, 0);
        this.breakLineAfterSymbols = typedArray.getBoolean(R.styleable.RalmefenThermostatStatus_break_line_after_symbols, false);
        this.breakLineAfterModeName = typedArray.getBoolean(R.styleable.RalmefenThermostatStatus_break_line_after_mode_name, false);
        this.textGravity = typedArray.getInt(R.styleable.RalmefenThermostatStatus_text_gravity, 0);
        this.showModeName = typedArray.getBoolean(R.styleable.RalmefenThermostatStatus_show_mode_name, false);
        this.showTime = typedArray.getBoolean(R.styleable.RalmefenThermostatStatus_show_time, true);
        this.showHold = typedArray.getBoolean(R.styleable.RalmefenThermostatStatus_show_hold, false);

        typedArray.recycle();
        this.initViews();
    }

    public void setStatus(StatusProvider knownStatus) {
        StatusText statusText = knownStatus.build(this.getContext().getResources());
        SpannableStringBuilder spannableStringBuilder;
        // A ModeStatus shows only the symbol and mode name; showModeName, showTime and
        // breakLineAfterModeName have no effect on it.
        if(knownStatus instanceof ModeStatus){
            spannableStringBuilder = new SpannableStringBuilder(
                    statusText.getSymbol()+(this.breakLineAfterSymbols ? "\n" : " ")+statusText.getModeName());
        }
        else {
            // Hidden parts become empty strings but their separators stay. With default attributes
            // (no breaks, showModeName false, showTime true), the text is the symbol, two spaces,
            // then the time text.
            spannableStringBuilder = new SpannableStringBuilder(
                    statusText.getSymbol()
                    + (this.breakLineAfterSymbols ? "\n" : " ")
                    + (this.showModeName ? statusText.getModeName() : "")
                    + (this.breakLineAfterModeName ? "\n" : " ")
                    + (this.showTime ? statusText.getTime() : ""));
        }
        // The span covers only the leading symbol characters, for example all three characters of
        // a ScheduledModeStatus symbol text.
        SpanFormatter.applySpan(/*start*/0, /*length*/statusText.getSymbol().length(), spannableStringBuilder);

        // Only setText is posted to the main looper; the resource lookups and string building
        // above run on the calling thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            this.setStatusText(spannableStringBuilder);
        });
    }

    private void setStatusText(SpannableStringBuilder text) {
        this.statusView.setText(text);
    }
}
