/*
 * Draws the progress part of a circular slider as a pie wedge between a current-value angle and a
 * desired-value angle, filled from a bitmap through a shader, and lets the user drag the desired
 * end. Values become percents of the min–max range, and percents become canvas angles on a
 * 249-degree track that runs clockwise from 145 through 360 to 34, leaving the bottom wedge
 * between 35 and 145 unused. Touch handling writes desiredRadians, desiredPercent and mode; onDraw
 * reads them, reports the value text through OnValueChangeListener and, while dragging, draws a
 * label. Range, padding and arc image must be set before the view is laid out and first drawn.
 */
package com.ralmefen.circularslider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CircularSliderRange extends View {

    /**
     * Called from each draw that gets past the dead-zone check: value is the whole part or the
     * min/max text, and afterComa is the snapped decimal digit or null.
     */
    public interface OnValueChangeListener {
        void onValueTextChanged(String value, String afterComa);
    }

    /**
     * onAngleChanged gets the canvas drawing angle in degrees after each accepted drag step;
     * onTouchReleased fires when a drag ends by up or cancel.
     */
    public interface OnSliderRangeMovedListener {
        void onAngleChanged(double angle);

        void onTouchReleased();
    }

    /**
     * Degrees spanned by percent 0 to 100, so the track runs from 145 to 145 + 249 = 394, which
     * wraps to 34.
     */
    private static final int MAX_DESIRED_VALUE = 249;

    /**
     * Used instead of adding START_ANGLE once the sum would pass 360: 360 - 145 = 215, so percent
     * 100 lands on 249 - 215 = 34.
     */
    private static final int MAX_CURRENT_VALUE = 215;
    private static final int START_ANGLE = 145;
    private static final int MAX_ANGLE_DEGREE = 360;
    private static final int MIN_ANGLE_DEGREE = 0;
    /**
     * Canvas angles strictly between 35 and 145 form the dead zone below the track. MIN_FIX_DEGREE
     * + 51 = 86 is the last percent before the wrap: 86 * 2.49 + 145 = 359.1, while 87 gives 216.6
     * - 215 = 1.6.
     */
    private static final int MIN_FIX_DEGREE = 35;

    /**
     * Suffix appended to the drag label in VALUE mode.
     */
    private String degree;


    private OnValueChangeListener valueChangeListener;
    private OnSliderRangeMovedListener sliderRangeMovedListener;

    private String maxText = "MAX";
    private String minText = "OFF";

    private Point currentPoint = new Point();
    private Point desiredPoint = new Point();
    /**
     * Desired position as a percent of the range, 0 to 100, and the source of every value getter
     * and text; drags set it to whole numbers only.
     */
    private float desiredPercent;
    private Point center = new Point();

    /**
     * Both angles are kept in math convention, counter-clockwise with y up, as the negated canvas
     * angle; radiansToDrawingAngle turns them back.
     */
    private double currentRadians = 0.0;
    private double desiredRadians = 0.0;
    private int padding;
    /**
     * Half side of the square hit box around the desired pointer; it stays 0, so no touch can
     * start a drag, until the first draw sets it to a tenth of the width.
     */
    private int touchRadius;
    private boolean dragging = false;
    private int radius;
    private float minValue;
    private float maxValue;
    private boolean hasDecimalValues = true;

    private Bitmap progressArcImage = null;
    /**
     * Built once on the first draw at the radius then in force; later size changes do not rebuild
     * it or the shader.
     */
    private Bitmap scaledArcBitmap = null;
    private Shader shader = null;

    private Paint textPaint = new Paint();
    private Paint largeTextPaint = new Paint();
    private Paint mediumTextPaint = new Paint();
    private Paint smallTextPaint = new Paint();

    private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Rect bounds = new Rect();
    private RectF arcBounds = new RectF();

    private Mode mode = Mode.VALUE;

    public enum Mode {MIN, VALUE, MAX }

    public CircularSliderRange(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPadding();
    }

    public CircularSliderRange(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Averages the padding attributes into the single value that shrinks the radius; from API 17
     * start and end padding are counted too, hence the divisor 6.
     */
    private void initPadding() {

        final int padding;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            padding = (getPaddingLeft() + getPaddingRight() + getPaddingBottom() + getPaddingTop() + getPaddingEnd() + getPaddingStart()) / 6;
        } else
            padding = (getPaddingLeft() + getPaddingRight() + getPaddingBottom() + getPaddingTop()) / 4;

        setPadding(padding);
    }

    /**
     * Keeps one number for radius and addBorder only; the view's own padding is left as it is.
     */
    protected void setPadding(int padding) {
        this.padding = padding;
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        this.valueChangeListener = onValueChangeListener;
    }

    /**
     * Sets the angle of the current pointer from a value clamped to the slider range
     */
    protected void setCurrentValueRadiansAngleByValue(float currentValue) {
        // Example with min 0, stored max 100.5 and value 50: percent round(49.75) = 50, integer 50
        // * 249 / 100 = 124, plus 145 gives 269, stored as -269 degrees in radians and drawn at
        // 269, near the top.
        if (currentValue > maxValue)
            currentValue = maxValue;
        else if (currentValue < minValue)
            currentValue = minValue;

        int currentPercent = roundToInt((currentValue - minValue) * 100 / (maxValue - minValue));
        if (currentPercent >= MIN_ANGLE_DEGREE && currentPercent <= MIN_FIX_DEGREE + 51)
            currentRadians = negateToRadians((currentPercent * MAX_DESIRED_VALUE / 100) + START_ANGLE);
        else
            currentRadians = negateToRadians((currentPercent * MAX_DESIRED_VALUE / 100) - MAX_CURRENT_VALUE);
    }

    /**
     * Rounds halves up; on negatives that means toward zero, e.g. -2.5 gives -2.
     */
    private static int roundToInt(float value) {
        return (int) Math.floor(value + 0.5f);
    }


    private double negateToRadians(double angle) {
        return -Math.toRadians(angle);
    }

    /**
     * Same mapping as for the current value but in float, keeping the unrounded percent in
     * desiredPercent; e.g. 20 in a range of 0 to 100.5 gives 19.90 percent, 19.90 * 2.49 + 145 =
     * 194.55 degrees.
     */
    protected void setDesiredValueRadiansAngle(float desiredValue) {
        if (desiredValue > maxValue)
            desiredValue = maxValue;
        else if (desiredValue < minValue)
            desiredValue = minValue;

        this.desiredPercent = (desiredValue - minValue) * 100 / (maxValue - minValue);
        if (desiredPercent >= MIN_ANGLE_DEGREE && desiredPercent <= MIN_FIX_DEGREE + 51)
            desiredRadians = negateToRadians((desiredPercent * MAX_DESIRED_VALUE / 100) + START_ANGLE);
        else
            desiredRadians = negateToRadians((desiredPercent * MAX_DESIRED_VALUE / 100) - MAX_CURRENT_VALUE);
    }

    protected float getMinValue() {
        return minValue;
    }

    protected void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    protected Mode getMode() {
        return mode;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public void setMaxValueText(String text) {
        maxText = text;
    }

    public void setMinValueText(String text) {
        minText = text;
    }

    protected float getCurrentValueDrawingAngle() {
        return radiansToDrawingAngle(currentRadians);
    }

    /**
     * Math angle to canvas angle in [0, 360), clockwise from 3 o'clock: positive radians, above
     * the center, give 360 minus the degrees (pi/2 gives 270); negative ones give the negated
     * degrees (-145 degrees gives 145).
     */
    private float radiansToDrawingAngle(double radians) {
        double degrees = Math.toDegrees(radians);
        return (float) (radians > 0 ? MAX_ANGLE_DEGREE - degrees : -degrees);
    }

    protected float getDesiredValueDrawingAngle() {
        return radiansToDrawingAngle(desiredRadians);
    }

    public double getDesiredValueRadiansAngle() {
        return desiredRadians;
    }

    /**
     * Moves only the angle; desiredPercent, and so the value text, keep their old values.
     */
    public void setDesiredValueRadiansAngle(double desiredValue) {
        this.desiredRadians = desiredValue;
    }

    protected boolean getHasDecimalValues() {
        return hasDecimalValues;
    }

    protected void setHasDecimalValues(boolean hasDecimalValues) {
        this.hasDecimalValues = hasDecimalValues;
    }

    protected void setProgressArcImage(int drawableId) {
        progressArcImage = BitmapFactory.decodeResource(getResources(), drawableId);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        final int desiredSize;

        if (w > h) {
            desiredSize = h;
        } else {
            desiredSize = w;
        }

        final int paddingWidth = w - desiredSize;
        final int left = paddingWidth / 2;
        final int right = paddingWidth / 2 + desiredSize;

        final int paddingHeight = h - desiredSize;
        final int top = paddingHeight / 2;
        final int bottom = paddingHeight / 2 + desiredSize;

        // Centers a square of side min(w, h): for 400 by 300, right = 350 and bottom = 300, so
        // center = (175 + 25, 150 + 0) = (200, 150), and radius = 150 - padding.
        center.set(right / 2 + (w - right) / 2, bottom / 2 + (h - bottom) / 2);
        radius = (desiredSize / 2 - padding);

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // desiredPoint also feeds the touch hit test, so it is refreshed every frame.
        updatePointerPositions();
        updateBounds();

        final float currentAngle = radiansToDrawingAngle(currentRadians);
        final float desiredAngle = radiansToDrawingAngle(desiredRadians);

        // Done on first draw because the width is known only after layout; progressArcImage must
        // be set by then, as createScaledBitmap needs a source.
        if (scaledArcBitmap == null) {
            initPaints();
            updateTouchRadius();
            scaledArcBitmap = Bitmap.createScaledBitmap(progressArcImage, radius * 2, radius * 2, true);
            // Moves the image padding pixels right and down, which on a square view is where the
            // arc bounds begin, since the ring then starts padding pixels in.
            scaledArcBitmap = addBorder(scaledArcBitmap);
        }
        if (shader == null) {
            shader = new BitmapShader(scaledArcBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            arcPaint.setShader(shader);
        }

        // Each branch starts the clockwise sweep at one angle and measures to the other modulo
        // 360; e.g. current 200 and desired 300 reach the last branch, start at 200 and sweep (300
        // + 360 - 200) % 360 = 100 degrees.
        if (desiredAngle == currentAngle) {
            canvas.drawArc(arcBounds, desiredAngle, 0, true, arcPaint);
        } else if (desiredAngle >= START_ANGLE && currentAngle >= START_ANGLE && desiredAngle < currentAngle) {
            canvas.drawArc(arcBounds, desiredAngle, (currentAngle + MAX_ANGLE_DEGREE - desiredAngle) % MAX_ANGLE_DEGREE, true, arcPaint);
        } else if ((desiredAngle < START_ANGLE && desiredAngle > MIN_FIX_DEGREE))
            return;
        else if (currentAngle < MIN_FIX_DEGREE && desiredAngle < MIN_FIX_DEGREE && currentAngle < desiredAngle) {
            canvas.drawArc(arcBounds, currentAngle, (desiredAngle + MAX_ANGLE_DEGREE - currentAngle) % MAX_ANGLE_DEGREE, true, arcPaint);
        } else if (currentAngle < MIN_FIX_DEGREE) {
            canvas.drawArc(arcBounds, desiredAngle, (currentAngle + MAX_ANGLE_DEGREE - desiredAngle) % MAX_ANGLE_DEGREE, true, arcPaint);
        } else
            canvas.drawArc(arcBounds, currentAngle, (desiredAngle + MAX_ANGLE_DEGREE - currentAngle) % MAX_ANGLE_DEGREE, true, arcPaint);

        // The listener is called on every frame without a null check, so it must be set before the
        // view first draws. RalmefenCircularSlider sets it while constructing.
        if (mode == Mode.MAX) {
            // A null afterComa tells the listener to hide the decimal part.
            valueChangeListener.onValueTextChanged(maxText, null);
        } else if (mode == Mode.MIN) {
            valueChangeListener.onValueTextChanged(minText, null);
        } else {
            if (hasDecimalValues)
                valueChangeListener.onValueTextChanged(String.valueOf(getDesiredValue() < 10 ? "0" + getDesiredValue() : getDesiredValue()), getDesiredValueAfterComa());
            else
                valueChangeListener.onValueTextChanged(String.valueOf(getDesiredValue() < 10 ? "0" + getDesiredValue() : getDesiredValue()), null);
        }

        // Label point lies outside the ring, 1.18 radius across and 1.05 radius down or up, moved
        // left by one and a half text sizes; it is drawn only while dragging.
        final Point desiredValue = calculateLabelPoint(radius * 1.18f, radius * 1.05f, desiredRadians);

        if (dragging) {

            if (mode == Mode.MAX) {
                canvas.drawText(maxText, desiredValue.x, desiredValue.y, textPaint);
            } else if (mode == Mode.MIN) {
                canvas.drawText(minText, desiredValue.x, desiredValue.y, textPaint);
            } else {
                canvas.drawText(getDesiredValueFormatted() + degree, desiredValue.x, desiredValue.y, textPaint);
            }
        }
    }

    private void updatePointerPositions() {
        currentPoint.set((int) (center.x + radius * Math.cos(currentRadians)), (int) (center.y - radius * Math.sin(currentRadians)));
        desiredPoint.set((int) (center.x + radius * Math.cos(desiredRadians)), (int) (center.y - radius * Math.sin(desiredRadians)));
    }

    private void updateBounds() {
        // top and bottom are passed swapped; sort() puts them in order so drawArc gets a valid
        // rectangle.
        bounds.set(center.x - radius, center.y + radius, center.x + radius, center.y - radius);
        arcBounds.set(bounds);
        arcBounds.sort();
    }

    private void initPaints() {
        textPaint.setColor(getResources().getColor(R.color.smallDesiredValueColor));
        // All sizes are fractions of the width, set once on the first draw.
        textPaint.setTextSize(getWidth() / 30);

        largeTextPaint.setColor(Color.WHITE);
        largeTextPaint.setTextSize(getWidth() / 4);

        smallTextPaint.setColor(Color.WHITE);
        smallTextPaint.setTextSize(getWidth() / 8);

        mediumTextPaint.setColor(Color.WHITE);
        mediumTextPaint.setTextSize(getWidth() / 5);

    }

    private void updateTouchRadius() {
        touchRadius = getWidth() / 10;
    }

    private Bitmap addBorder(Bitmap resource) {
        // New transparent bitmap, padding pixels larger on each axis, with the image drawn at
        // offset (padding, padding).
        Bitmap dest = Bitmap.createBitmap(resource.getWidth() + padding, resource.getHeight() + padding, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        canvas.drawARGB(0x00, 0xFF, 0xFF, 0xFF);
        canvas.drawBitmap(resource, padding, padding, null);
        return dest;
    }

    protected int getDesiredValue() {
        // With decimals the whole part is truncated, since the half step is added elsewhere;
        // without them it is rounded, e.g. 22.7 gives 22 or 23.
        if (hasDecimalValues)
            return (int) (desiredPercent * (maxValue - minValue) / 100 + minValue);
        else
            return roundToInt(desiredPercent * (maxValue - minValue) / 100 + minValue);
    }

    private String getDesiredValueAfterComa() {
        float afterComa;
        int temp;
        afterComa = desiredPercent * (maxValue - minValue) / 100 + minValue;

        // For a value with one integer digit the digit after the point is at index 2, with two
        // digits at index 3; e.g. 23.7 prints as "23.7", giving 7.
        temp = Character.getNumericValue(String.valueOf(afterComa).charAt(afterComa < 10 ? 2 : 3)); // first digit after the decimal point
        // 7 becomes 5 and 3 becomes 0.
        temp = snapToStep(temp); //0 or 5
        return String.valueOf(temp);
    }

    private int snapToStep(int n) {
        if (n < 5)
            return 0;
        else return 5;
    }

    private Point calculateLabelPoint(float radiusA, float radiusB, double radians) {
        // Negating the angle and adding the sine to center.y turns math convention into canvas
        // coordinates, where y grows downward.
        return new Point((int) (center.x + (radiusA * Math.cos(-radians)) - (textPaint.getTextSize() * 3 / 2)),
                (int) (center.y + radiusB * Math.sin(-radians)));
    }

    protected String getDesiredValueFormatted() {
        // setMaxValue stores max + 0.5, so any value above the given max shows that max, e.g.
        // 100.0.
        if (getDesiredValueFloat() > getMaxValue() - 0.5f) {
            return String.valueOf(getMaxValue() - 0.5f);
        } else {
            // Adds 0.5 when decimals are on and rounding exceeds truncation, i.e. the fraction is
            // .5 or more: 22.7 gives 22.5, 22.3 gives 22.0.
            return String.valueOf(getDesiredValue() + ((hasDecimalValues && roundToInt(getDesiredValueFloat()) != getDesiredValue()) ? 0.5f : 0f));
        }
    }

    protected float getDesiredValueFloat() {
        return desiredPercent * (maxValue - minValue) / 100 + minValue;
    }

    protected float getMaxValue() {
        return maxValue;
    }

    protected void setMaxValue(float maxValue) {
        // Widens the stored range by half a step; getMaxValue returns the widened value.
        this.maxValue = maxValue + 0.5f;
    }

    public void setOnSliderRangeMovedListener(OnSliderRangeMovedListener listener) {
        this.sliderRangeMovedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                final int currentX = (int) event.getX();
                final int currentY = (int) event.getY();

                // A square test around the desired pointer, not a circle.
                boolean touched = currentX < desiredPoint.x + touchRadius
                        && currentX > desiredPoint.x - touchRadius
                        && currentY < desiredPoint.y + touchRadius
                        && currentY > desiredPoint.y - touchRadius;

                if (touched) {
                    dragging = true;
                    updateValueFromTouch(currentX, currentY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    updateValueFromTouch((int) event.getX(), (int) event.getY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    if (sliderRangeMovedListener != null) {
                        sliderRangeMovedListener.onTouchReleased();
                    }
                }
                break;
        }
        // Redraws after every event and returns true so the view receives the whole gesture.
        invalidate();

        return true;
    }

    private void updateValueFromTouch(int x, int y) {

        final int tempX = x - center.x;
        // y is flipped so positive means up, as math angles expect.
        final int tempY = center.y - y;

        // The center has no direction, and the division below would be by zero.
        if (tempX == 0 && tempY == 0) return;

        // acos yields 0 to pi; negating it below the center covers the full circle.
        double angle = Math.acos(tempX / Math.sqrt(Math.pow(tempX, 2) + Math.pow(tempY, 2)));

        if (tempY < 0)
            angle = -angle;

        final float degree = radiansToDrawingAngle(angle);

        if (degree >= MIN_FIX_DEGREE && degree <= START_ANGLE) return;
        // ignore jumps of more than 90 degrees unless the pointer is near the 0/360 boundary
        if (radiansToDrawingAngle(desiredRadians) < 350 && radiansToDrawingAngle(desiredRadians) > 10 && Math.abs(degree - radiansToDrawingAngle(desiredRadians)) > 90)
            return;

        // Inverse of the value mapping, rounded to whole percents: 270 gives round(12500 / 249) =
        // 50, 0 gives round(21500 / 249) = 86, and 34 gives 100, which selects MAX.
        if (degree > START_ANGLE && degree < MAX_ANGLE_DEGREE) {
            desiredPercent = roundToInt(100 * (degree - START_ANGLE) / MAX_DESIRED_VALUE);
        } else {
            desiredPercent = roundToInt(100 * (degree + MAX_CURRENT_VALUE) / MAX_DESIRED_VALUE);
        }
        if (desiredPercent == 100) {
            setMode(Mode.MAX);
        } else if (desiredPercent == 0) {
            setMode(Mode.MIN);
        } else {
            setMode(Mode.VALUE);
        }

        // Keeps the touch angle itself, so the pointer follows the finger while the text moves in
        // whole-percent steps.
        this.desiredRadians = angle;
        if (sliderRangeMovedListener != null) {
            sliderRangeMovedListener.onAngleChanged(degree);
        }
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public boolean isDragging() {
        return dragging;
    }
}
