/*
 * Slide control that gives the parent its on and off drawables and shows the on image first,
 * whatever the current state is.
 */
package com.ralmefen.customViews;

import android.content.Context;
import android.util.AttributeSet;

import com.ralmefen.R;
import com.ralmefen.backend.customViews.ControlBinarySlide;

public class ControlBinarySlideOnOff extends ControlBinarySlide {

    public ControlBinarySlideOnOff(Context context, AttributeSet attrs) {
        super(context, attrs);
        onDrawable = getResources().getDrawable(R.drawable.on_button_rgb_vd);
        offDrawable = getResources().getDrawable(R.drawable.off_button_rgb_vd);
        setImageDrawable(onDrawable);
    }
}
