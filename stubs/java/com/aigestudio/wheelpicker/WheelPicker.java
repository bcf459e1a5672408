// Stand-in for AigeStudio's WheelPicker view (not served by any registry here): a vertical wheel
// of text items. It draws the items around a centre row (optionally bent like a barrel and faded
// towards the edges, with indicator lines around the centre), scrolls and flings under the
// finger, snaps to the nearest item and reports scrolling and the selected position.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;

    public interface OnWheelChangeListener {
        /** The wheel moved; offset is the scroll distance from the first item in pixels. */
        void onWheelScrolled(int offset);

        /** The wheel came to rest on the item at position after the user moved it. */
        void onWheelSelected(int position);

        /** SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING or SCROLL_STATE_SCROLLING. */
        void onWheelScrollStateChanged(int state);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final int touchSlop;
    private final int minimumFlingVelocity;
    private final int maximumFlingVelocity;

    private List<?> data = new ArrayList<>();
    private OnWheelChangeListener listener;

    private int visibleItemCount = 7;
    private int itemTextColor = Color.GRAY;
    private int selectedItemTextColor = Color.BLACK;
    private int indicatorColor = Color.DKGRAY;
    private int itemSpace;
    private boolean indicator;
    private boolean curved;
    private boolean atmospheric;

    /** The selected position; scrollOffset rests at selected * itemHeight. */
    private int selected;
    /** How far the wheel is scrolled from the first item, in pixels. */
    private int scrollOffset;
    private int scrollState = SCROLL_STATE_IDLE;

    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    private boolean dragging;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
        indicatorPaint.setStrokeWidth(Math.max(1, density));
        itemSpace = Math.round(12 * density);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    // ----- data and selection -----

    /** Items are shown with toString(). The selection is kept, moved inside the new range. */
    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        stopSettling();
        setScrollState(SCROLL_STATE_IDLE);
        selected = clamp(selected);
        scrollOffset = selected * itemHeight();
        requestLayout();
        invalidate();
    }

    /**
     * Shows the item at position without reporting it. A position outside the data is moved to
     * the nearest item; before setData it is kept for the data to come.
     */
    public void setSelectedItemPosition(int position) {
        stopSettling();
        selected = data.isEmpty() ? Math.max(0, position) : clamp(position);
        scrollOffset = selected * itemHeight();
        setScrollState(SCROLL_STATE_IDLE);
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    // ----- look -----

    public void setItemTextColor(int color) {
        itemTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    /** Thickness of the indicator lines in pixels. */
    public void setIndicatorSize(int size) {
        indicatorPaint.setStrokeWidth(size);
        invalidate();
    }

    /** Whether lines are drawn above and below the centre row. */
    public void setIndicator(boolean hasIndicator) {
        indicator = hasIndicator;
        invalidate();
    }

    /** How many rows show at once; made odd so one row is in the centre. */
    public void setVisibleItemCount(int count) {
        visibleItemCount = Math.max(1, count % 2 == 0 ? count + 1 : count);
        requestLayout();
        invalidate();
    }

    /** Text size in pixels. */
    public void setItemTextSize(int size) {
        paint.setTextSize(size);
        keepSelection();
    }

    /** Space between rows in pixels. */
    public void setItemSpace(int space) {
        itemSpace = Math.max(0, space);
        keepSelection();
    }

    /** Bends the rows like a barrel seen from the front. */
    public void setCurved(boolean isCurved) {
        curved = isCurved;
        requestLayout();
        invalidate();
    }

    /** Fades the rows towards the top and bottom edges. */
    public void setAtmospheric(boolean hasAtmospheric) {
        atmospheric = hasAtmospheric;
        invalidate();
    }

    private void keepSelection() {
        stopSettling();
        setScrollState(SCROLL_STATE_IDLE);
        scrollOffset = selected * itemHeight();
        requestLayout();
        invalidate();
    }

    // ----- measuring and drawing -----

    private int itemHeight() {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        return Math.max(1, metrics.descent - metrics.ascent + itemSpace);
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(position, data.size() - 1));
    }

    private int maxOffset() {
        return Math.max(0, (data.size() - 1) * itemHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (Object item : data) {
            textWidth = Math.max(textWidth, paint.measureText(String.valueOf(item)));
        }
        int contentHeight = visibleItemCount * itemHeight();
        if (curved) {
            // The rows bend away, so the wheel's face is its diameter seen from the front.
            contentHeight = (int) (contentHeight * 2 / Math.PI);
        }
        int width = (int) Math.ceil(textWidth) + getPaddingLeft() + getPaddingRight();
        int height = contentHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = itemHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float halfSpan = Math.max(itemHeight, (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f);
        float radius = halfSpan;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;

        int first = Math.max(0, scrollOffset / itemHeight - visibleItemCount / 2 - 1);
        int last = Math.min(data.size() - 1, scrollOffset / itemHeight + visibleItemCount / 2 + 1);
        for (int index = first; index <= last; index++) {
            float distance = index * itemHeight - scrollOffset;
            float y = centerY + distance;
            float scaleY = 1f;
            if (curved) {
                double angle = distance / (radius * Math.PI / 2) * (Math.PI / 2);
                if (Math.abs(angle) >= Math.PI / 2) {
                    continue;
                }
                y = centerY + (float) (radius * Math.sin(angle));
                scaleY = (float) Math.cos(angle);
            } else if (Math.abs(distance) > halfSpan + itemHeight) {
                continue;
            }
            boolean isCentre = Math.abs(distance) < itemHeight / 2f;
            paint.setColor(isCentre ? selectedItemTextColor : itemTextColor);
            if (atmospheric) {
                float fade = 1f - Math.min(1f, Math.abs(distance) / (halfSpan + itemHeight / 2f));
                paint.setAlpha((int) (Color.alpha(paint.getColor()) * Math.max(0.1f, fade)));
            }
            canvas.save();
            canvas.scale(1f, scaleY, centerX, y);
            canvas.drawText(String.valueOf(data.get(index)), centerX, y + baselineShift, paint);
            canvas.restore();
        }
        if (indicator) {
            indicatorPaint.setColor(indicatorColor);
            float top = centerY - itemHeight / 2f;
            float bottom = centerY + itemHeight / 2f;
            canvas.drawLine(getPaddingLeft(), top, getWidth() - getPaddingRight(), top, indicatorPaint);
            canvas.drawLine(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom, indicatorPaint);
        }
    }

    // ----- touch, fling and snapping -----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                stopSettling();
                if (scrollState == SCROLL_STATE_SCROLLING) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (dragging) {
                    scrollTo(scrollOffset + Math.round(lastY - event.getY()));
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minimumFlingVelocity) {
                        scroller.fling(0, scrollOffset, 0, -velocity, 0, 0, 0, maxOffset());
                        int itemHeight = itemHeight();
                        int target = Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight;
                        scroller.setFinalY(Math.max(0, Math.min(maxOffset(), target)));
                    } else {
                        startSnap(Math.round(scrollOffset / (float) itemHeight()));
                    }
                } else {
                    // A tap on a row turns the wheel to that row.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    int rows = Math.round((event.getY() - centerY) / itemHeight());
                    startSnap(clamp(Math.round(scrollOffset / (float) itemHeight()) + rows));
                    performClick();
                }
                setScrollState(SCROLL_STATE_SCROLLING);
                recycleVelocityTracker();
                postOnAnimation(settle);
                return true;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                startSnap(Math.round(scrollOffset / (float) itemHeight()));
                setScrollState(SCROLL_STATE_SCROLLING);
                postOnAnimation(settle);
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void startSnap(int position) {
        int target = clamp(position) * itemHeight();
        scroller.startScroll(0, scrollOffset, 0, target - scrollOffset, 250);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void scrollTo(int offset) {
        int bounded = Math.max(0, Math.min(maxOffset(), offset));
        if (bounded != scrollOffset) {
            scrollOffset = bounded;
            if (listener != null) {
                listener.onWheelScrolled(scrollOffset);
            }
            invalidate();
        }
    }

    /** Moves the wheel one animation frame on; at rest it settles on the nearest row and reports it. */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (scrollState != SCROLL_STATE_SCROLLING) {
                return;
            }
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrY());
                postOnAnimation(this);
                return;
            }
            int position = clamp(Math.round(scrollOffset / (float) itemHeight()));
            scrollTo(position * itemHeight());
            selected = position;
            setScrollState(SCROLL_STATE_IDLE);
            if (listener != null) {
                listener.onWheelSelected(position);
            }
        }
    };

    private void stopSettling() {
        removeCallbacks(settle);
        scroller.forceFinished(true);
    }

    private void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
            if (listener != null) {
                listener.onWheelScrollStateChanged(state);
            }
        }
    }
}
