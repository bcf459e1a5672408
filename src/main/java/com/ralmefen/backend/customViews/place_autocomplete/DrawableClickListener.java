/*
 * A touch listener that fires onDrawableClick when a touch on a TextView lands within the width of
 * one compound drawable, measured back from the chosen view edge. It consumes such touches and
 * passes on all others, including any on views that are not TextViews.
 */
package com.ralmefen.backend.customViews.place_autocomplete;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public abstract class DrawableClickListener implements View.OnTouchListener {

    // indices into TextView.getCompoundDrawables()
    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;

    private int drawableSide;

    public DrawableClickListener(int drawableSide) {
        this.drawableSide = drawableSide;
    }

    @Override public final boolean onTouch(View v, MotionEvent event) {
        if (isTextView(v)) {
            TextView textView = (TextView) v;
            // event.getX() is relative to the view, so adding getLeft() puts it in the parent's
            // coordinates, matching the bounds below. Example for RIGHT: left 100, right 500,
            // drawable 40 wide; a touch at x 370 gives 470, which is at least 460, so it counts as
            // a click.
            float eventX = event.getX() + textView.getLeft();

            int viewBound = 0;
            switch (drawableSide) {
                case LEFT:
                    viewBound = textView.getLeft();
                    break;
                case TOP:
                    viewBound = textView.getTop();
                    break;
                case RIGHT:
                    viewBound = textView.getRight();
                    break;
                case BOTTOM:
                    viewBound = textView.getBottom();
                    break;
            }
            Drawable drawable = textView.getCompoundDrawables()[drawableSide];
            if (isWithinDrawable(eventX, viewBound, drawable.getBounds().width())) {
                onDrawableClick(event);
                return true;
            }
        }
        return false;
    }

    private boolean isTextView(View v) {
        return (v instanceof TextView);
    }
    private boolean isWithinDrawable(float eventX, int viewBound, int drawableWidth) {
        return eventX >= viewBound - drawableWidth;
    }
    public abstract void onDrawableClick(MotionEvent event);
}
