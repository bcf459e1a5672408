/*
 * Wraps three image views handed in by the caller: a circle whose drawable is tinted to show a
 * color, and a white overlay whose alpha is set separately or which is hidden. The constructor
 * stores the views and then runs setupViews, so the views must already exist when it is built.
 */
package com.ralmefen.backend.customViews;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.helpers.ColorUtils;

public class ColorCircleLayout extends LinearLayout
{
    protected ImageView whiteView;
    protected ImageView circleView;
    protected ImageView checkView;

    boolean showWhiteView;

    protected Drawable colorDrawable;

    public ColorCircleLayout(BaseActivity context, ImageView checkView, ImageView circleView, ImageView whiteView, boolean showWhiteView) {
        super(context);
        this.checkView = checkView;
        this.circleView = circleView;
        this.whiteView = whiteView;
        this.showWhiteView = showWhiteView;
        setupViews();
    }

    void setupViews() {
               // The same drawable instance is kept in colorDrawable and set on circleView, so any
               // later tint applied to colorDrawable changes what the circle shows.
               colorDrawable = getResources().getDrawable(R.drawable.color_cirlce);
        circleView.setImageDrawable(colorDrawable);

        if (!showWhiteView) {
            whiteView.setVisibility(GONE);
        }
    }

    public void setWhiteAlpha(int whiteAlpha) {
        ColorUtils.fadeImage(whiteView, whiteAlpha);
    }

    public void setColor(int red, int green, int blue, int white) {
        // Alpha is the maxOfFour result over 255: a result of 255 gives full opacity 1.0, and 51
        // gives 0.2.
        int rgbMaxValue = ColorUtils.maxOfFour(red, green, blue, white);
        ColorUtils.tintDrawable(colorDrawable, red, green, blue, rgbMaxValue/255f);
    }
    public void setColorAlpha(int red, int green, int blue, int alpha) {
        ColorUtils.tintDrawable(colorDrawable, red, green, blue, alpha/255f);
    }
}
