/*
 * Assembles a circular slider from an inflated layout holding a background image, a
 * CircularSliderRange, two pointer images and two text views. initView reads the XML attributes,
 * pushes them into the range view, turns the pointer images to the angles it computes and routes
 * its value text into the text views. The public setters forward values to the range view and then
 * rotate the matching pointer image to its new drawing angle; a registered
 * OnRalmefenSliderListener hears each drag angle after the desired pointer image has been turned
 * to it.
 */
package com.ralmefen.circularslider;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class RalmefenCircularSlider extends FrameLayout {

    private ImageView backgroundView;
    private CircularSliderRange circularSlider;
    private ImageView currentThumb;
    private ImageView desiredThumb;
    private TextView mainValueView;
    private TextView decimalValueView;
    private OnRalmefenSliderListener sliderListener;

    /**
     * When false, the current pointer image stays empty and the arc is drawn from the background
     * image.
     */
    private boolean showCurrent;

    public RalmefenCircularSlider(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {

        // Attaches the inflated children to this layout, which the findViewById calls below rely
        // on.
        LayoutInflater.from(context).inflate(R.layout.view_ralmefen_circular_slider, this, true);

        backgroundView = (ImageView) findViewById(R.id.background);
        circularSlider = (CircularSliderRange) findViewById(R.id.circularSlider);
        currentThumb = (ImageView) findViewById(R.id.currentThumb);
        desiredThumb = (ImageView) findViewById(R.id.desiredThumb);
        mainValueView = (TextView) findViewById(R.id.mainValue);
        decimalValueView = (TextView) findViewById(R.id.decimalValue);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RalmefenCircularSlider, defStyleAttr, 0);

        // An image attribute that is not given yields resource id 0.
        final int backgroundImageId = a.getResourceId(R.styleable.RalmefenCircularSlider_background_image, 0);
        final int currentValuePointerImage = a.getResourceId(R.styleable.RalmefenCircularSlider_current_value_pointer_image, 0);
        final int desiredValuePointerImage = a.getResourceId(R.styleable.RalmefenCircularSlider_desired_value_pointer_image, 0);
        final int progressArcImageId = a.getResourceId(R.styleable.RalmefenCircularSlider_progress_arc_image, 0);

        final float minValue = a.getFloat(R.styleable.RalmefenCircularSlider_min_value, 0);
        final float maxValue = a.getFloat(R.styleable.RalmefenCircularSlider_max_value, 100);
        final float currentValue = a.getFloat(R.styleable.RalmefenCircularSlider_current_value, 20);
        // Defaults describe a range of 0 to 100 with both pointers at 20.
        final float desiredValue = a.getFloat(R.styleable.RalmefenCircularSlider_desired_value, 20);

        final int paddingMargin = a.getDimensionPixelSize(R.styleable.RalmefenCircularSlider_padding_margin, 0);

        showCurrent = a.getBoolean(R.styleable.RalmefenCircularSlider_show_current, true);


        a.recycle();

        // The range comes first, because the current value's angle is computed against it.
        circularSlider.setMinValue(minValue);
        circularSlider.setMaxValue(maxValue);

        if(showCurrent) {
            currentThumb.setImageResource(currentValuePointerImage);
            circularSlider.setCurrentValueRadiansAngleByValue(currentValue);
            // setRotation turns clockwise in degrees, as canvas angles do, so the drawing angle
            // lines the image up with the arc end.
            getCurrentValuePointer().setRotation(getCurrentValueDrawingAngle());
            // The range view needs this bitmap at its first draw.
            circularSlider.setProgressArcImage(progressArcImageId);
        } else {
            circularSlider.setProgressArcImage(backgroundImageId);
        }

        // Replaces the padding the range view averaged from its own attributes before layout
        // computes the radius from it; the images get the same margin so they match the ring.
        setPaddingMargin(paddingMargin);
        backgroundView.setImageResource(backgroundImageId);
        desiredThumb.setImageResource(desiredValuePointerImage);

        // Set after the range so the percent is computed against min and max.
        circularSlider.setDesiredValueRadiansAngle(desiredValue);
        getDesiredValuePointer().setRotation(getDesiredValueDrawingAngle());

        circularSlider.setOnValueChangeListener(new CircularSliderRange.OnValueChangeListener() {
            @Override
            public void onValueTextChanged(String value, String afterComa) {
                updateValueText(value, afterComa);
            }
        });
    }

    public ImageView getCurrentValuePointer() {
        return currentThumb;
    }

    public float getCurrentValueDrawingAngle() {
        return circularSlider.getCurrentValueDrawingAngle();
    }

    private void setPaddingMargin(int padding) {
        circularSlider.setPadding(padding);

        // One LayoutParams instance is shared by all three images.
        final LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(padding, padding, padding, padding);

        backgroundView.setLayoutParams(layoutParams);
        currentThumb.setLayoutParams(layoutParams);
        desiredThumb.setLayoutParams(layoutParams);
    }

    public ImageView getDesiredValuePointer() {
        return desiredThumb;
    }

    public float getDesiredValueDrawingAngle() {
        return circularSlider.getDesiredValueDrawingAngle();
    }

    private void updateValueText(String value, String afterComa) {

        if(afterComa == null)
        {
            // A null afterComa comes with the min/max text or when decimals are off.
            decimalValueView.setVisibility(GONE);
        }
        else {
            decimalValueView.setVisibility(VISIBLE);
        }

        mainValueView.setText(value);
        decimalValueView.setText(afterComa);
    }

    public void setCurrentValueWithDegree(float value, String degree) {
        circularSlider.setCurrentValueRadiansAngleByValue(value);
        currentThumb.setRotation(circularSlider.getCurrentValueDrawingAngle());
        // The degree string becomes the suffix of the drag label.
        circularSlider.setDegree(degree);
    }

    public void setCurrentValue(float value) {
        circularSlider.setCurrentValueRadiansAngleByValue(value);
        currentThumb.setRotation(circularSlider.getCurrentValueDrawingAngle());
    }


    public void setMinValue(float minValue) {
        // Neither pointer moves when the range changes; angles are recomputed only when a value is
        // set again.
        circularSlider.setMinValue(minValue);
    }

    public void setMaxValue(float maxValue) {
        circularSlider.setMaxValue(maxValue);
    }

    public int getDesiredValue() {
        return circularSlider.getDesiredValue();
    }

    public void setDesiredValue(float desiredValue) {
        circularSlider.setDesiredValueRadiansAngle(desiredValue);
        desiredThumb.setRotation(circularSlider.getDesiredValueDrawingAngle());
        // Mode returns to VALUE even at a range end, so the min/max text shows only after a drag
        // or setDesiredToMin/Max.
        circularSlider.setMode(CircularSliderRange.Mode.VALUE);

    }

    public String getDesiredValueFormatted() {
        return circularSlider.getDesiredValueFormatted();
    }

    public void setDesiredToMax() {
        // The widened max clamps to percent 100, so the pointer lands on angle 34.
        circularSlider.setDesiredValueRadiansAngle(circularSlider.getMaxValue());
        desiredThumb.setRotation(circularSlider.getDesiredValueDrawingAngle());
        circularSlider.setMode(CircularSliderRange.Mode.MAX);
    }

    public void setDesiredToMin() {
        // The min clamps to percent 0, putting the pointer at angle 145.
        circularSlider.setDesiredValueRadiansAngle(circularSlider.getMinValue());
        desiredThumb.setRotation(circularSlider.getDesiredValueDrawingAngle());
        circularSlider.setMode(CircularSliderRange.Mode.MIN);
    }

    public void setHasDecimalValues(boolean hasDecimalValues)
    {
        circularSlider.setHasDecimalValues(hasDecimalValues);
    }

    public void setMinValueText(String text) {
        circularSlider.setMinValueText(text);
    }

    public void setMaxValueText(String text) {
        circularSlider.setMaxValueText(text);
    }

    public CircularSliderRange.Mode getMode() {
        if(circularSlider.getMode() == CircularSliderRange.Mode.MAX) {
            return CircularSliderRange.Mode.MAX;
        }
        else if(circularSlider.getMode() == CircularSliderRange.Mode.MIN){
            return CircularSliderRange.Mode.MIN;
        }
        else {
            return CircularSliderRange.Mode.VALUE;
        }
    }

    public boolean isDragging() {
        return circularSlider.isDragging();
    }

    public interface OnRalmefenSliderListener {
        void onMoved(double degree);
        void onReleased();
    }

    public void setOnSliderRangeMovedListener(OnRalmefenSliderListener onRalmefenSliderListener) {
        // The callbacks below read this field when they run, so a later call replaces the receiver
        // without re-registering.
        this.sliderListener = onRalmefenSliderListener;
        circularSlider.setOnSliderRangeMovedListener(new CircularSliderRange.OnSliderRangeMovedListener() {
            @Override
            public void onAngleChanged(double angle) {
                // The desired image turns to the canvas angle before the caller hears of the move.
                RalmefenCircularSlider.this.getDesiredValuePointer().setRotation((float) angle);
                sliderListener.onMoved(angle);
            }

            @Override
            public void onTouchReleased() {
                sliderListener.onReleased();
            }
        });
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Also redraws the range view so arc and text follow changes made through the setters.
        circularSlider.invalidate();
    }
}
