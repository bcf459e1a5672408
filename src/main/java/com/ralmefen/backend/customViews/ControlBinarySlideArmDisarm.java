/*
 * Variant of the slide whose on image is either an arm or an alarm drawable, with a disarm
 * drawable for off. These replace the drawables the parent loaded.
 */
package com.ralmefen.backend.customViews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.ralmefen.backend.R;

public class ControlBinarySlideArmDisarm extends ControlBinarySlide {
    protected Drawable armDrawable;
    protected Drawable alarmDrawable;
    public ControlBinarySlideArmDisarm(Context context, AttributeSet attrs) {
        super(context, attrs);
        armDrawable = getResources().getDrawable(R.drawable.arm_switch).mutate();
        alarmDrawable = getResources().getDrawable(R.drawable.alarm_switch).mutate();

        offDrawable = getResources().getDrawable(R.drawable.disarm_switch).mutate();
        onDrawable = armDrawable;
        setImageDrawable(onDrawable);
    }

    /**
     * Only swaps the stored on drawable. The image changes the next time setChecked(true) runs.
     */
    public void setAlarm(boolean alarm){
        if(alarm){
            onDrawable = alarmDrawable;
        }else{
            onDrawable = armDrawable;
        }
    }
}
