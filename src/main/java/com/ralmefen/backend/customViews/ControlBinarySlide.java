/*
 * Shows an on/off slider image that the user flips by dragging past the horizontal middle of the
 * view. Drawables come from XML attributes or built-in defaults, and the control starts on. A
 * touch listener records the state at finger-down and flips the image as the finger crosses
 * midPoint. On release it notifies the CheckedChangeListener and performs a click, but only when
 * the state ended different from where it started.
 */
package com.ralmefen.backend.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralmefen.backend.R;

public class ControlBinarySlide extends AppCompatImageView {
    protected Drawable offDrawable;
    protected Drawable onDrawable;
    protected CustomViewListeners.CheckedChangeListener checkedListener;
    /**
     * Half the drawn width, recomputed in onDraw. It stays 0 until the first draw.
     */
    protected int midPoint = 0;
    protected boolean checked;
    /**
     * State captured at ACTION_DOWN and compared at ACTION_UP to decide whether the gesture
     * toggled.
     */
    boolean checkedAtDown = false;
    private final int onResId;
    private final int offResId;

    public ControlBinarySlide(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ControlBinarySlide, 0, 0);
        onResId = typedArray.getResourceId(R.styleable.ControlBinarySlide_drawable_on, 0);
        offResId = typedArray.getResourceId(R.styleable.ControlBinarySlide_drawable_off, 0);
        typedArray.recycle();
        setupDrawables();
    }

    /**
     * An attribute id of 0 means not set and falls back to the default slider drawables.
     */
    private void setupDrawables() {
        if(onResId != 0){
            onDrawable = getResources().getDrawable(onResId);
        }else{
            onDrawable = getResources().getDrawable(R.drawable.remote_access_slider_on);
        }
        if(offResId != 0){
            offDrawable = getResources().getDrawable(offResId);
        }else{
            offDrawable = getResources().getDrawable(R.drawable.remote_access_slider_off);
        }

        checked = true;
        // The image must be set before setClickable, which changes the alpha of getDrawable().
        setImageDrawable(onDrawable);
        setClickable(true);
        setOnTouchListener(getOnTouchListener());
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // A non-clickable control is dimmed to alpha 100 of 255. mutate keeps this change off
        // other users of the same drawable.
        int alpha = clickable ? 255 : 100;
        getDrawable().mutate().setAlpha(alpha);
    }

    private OnTouchListener getOnTouchListener() {
        return (View v, MotionEvent event) -> handleTouch(v, event);
    }

    private boolean handleTouch(View v, MotionEvent event) {
        if (isClickable()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    checkedAtDown = isChecked();
                    break;
                case MotionEvent.ACTION_UP:
                    if (hasToggled()) {
                        if (checkedListener != null)
                            checkedListener.onCheckedChange(checked);
                        performClick();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    updateFromPosition((int) event.getX());
                case MotionEvent.ACTION_CANCEL:
                default:
                    break;
            }
            // Stops a scrolling parent from taking over the horizontal drag while the finger is on
            // the slider.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        } else {
            // The event is not consumed while the control is disabled, so it passes on to other
            // handlers.
            return false;
        }
    }

    private boolean hasToggled() {
        return checkedAtDown != isChecked();
    }

    /**
     * Example: a width of 200 gives midPoint 100. Dragging an on slider to x = 40 turns it off,
     * while x = 100 exactly changes nothing.
     */
    private void updateFromPosition(int x) {
        if (checked && x < midPoint)
            setChecked(false);
        else if (!checked && x > midPoint)
            setChecked(true);
    }

    /**
     * Updates the image only. The listener is not notified from here, only from a completed touch.
     */
    public void setChecked(boolean on) {
        checked = on;
        if (checked) {
            setImageDrawable(onDrawable);
        } else {
            setImageDrawable(offDrawable);
        }
    }

    public void setOnCheckedChangeListener(CustomViewListeners.CheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        midPoint = getWidth() / 2;
    }
}
