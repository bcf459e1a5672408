/*
 * View that takes the measured width and a height that keeps its background's aspect ratio.
 */
package com.ralmefen.backend.customViews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class Banner extends View {
    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Needs a background with a nonzero intrinsic width; e.g. a width of 1080 with a 360×120
        // background measures 1080×360, whatever the height spec says.
        Drawable bg = getBackground();
        //Obtain fixed width measure spec
        final int w = MeasureSpec.getSize(widthMeasureSpec);

        //Calculate the proportional height
        final int h = w * bg.getIntrinsicHeight() / bg.getIntrinsicWidth();

        //Set measured dimension
        setMeasuredDimension(w, h);
    }
}
