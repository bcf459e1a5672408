/*
 * A RelativeLayout holding one SeekBar that maps a float range onto integer steps. The bar's max
 * is (maxValue - minValue) / step and its progress is a step index; snapToStep turns a value into
 * an index and index * step + minValue turns it back. The chosen value reaches the
 * ProgressListener only when the user releases the thumb. reconfigure keeps the same SeekBar and
 * reapplies range and styling.
 */
package com.ralmefen.backend.customViews;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.R;
import com.ralmefen.backend.helpers.ButtonDrawableFactory;
import com.ralmefen.backend.AppCallbacks.FloatValueSetter;

import java.lang.reflect.Field;

public class SliderView extends RelativeLayout implements FloatValueSetter {
	protected SeekBar seekBar;
	protected Activity activity;
	protected Resources resources;
	protected float minValue = 0;
	protected float maxValue = 0;
	protected float step = 0;
	protected float initialValue = 0;
	protected CustomViewListeners.ProgressListener progressListener = null;
	private ButtonDrawableFactory drawableFactory;

	public SliderView(Activity activity, int width, int height, float minValue, float maxValue, float step, float initialValue, ButtonDrawableFactory drawableFactory) {
		super(activity);
		this.activity = activity;
		resources = activity.getResources();
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.step = step;
		this.initialValue = initialValue;
		this.drawableFactory = drawableFactory;
		setLayoutParams(new RelativeLayout.LayoutParams(width, height));

		initSeekBar();
	}

	/**
	 * The existing SeekBar is kept, since createSeekBar runs only while seekBar is null.
	 */
	public void reconfigure(BaseActivity activity, float minValue, float maxValue, float step, float initialValue) {
		this.activity = activity;
		resources = activity.getResources();
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.step = step;
		this.initialValue = initialValue;
		initSeekBar();
	}

	private void initSeekBar() {
		if (seekBar == null) {
			createSeekBar();
		}

		updateRange();

		seekBar.setOnSeekBarChangeListener(seekBarListener);
		// Example: at 320 dpi, dpToPx(12) is 24 px.
		setMaxSeekbarHeight(dpToPx(12));
		seekBar.setMinimumHeight(dpToPx(12));
		seekBar.setProgressDrawable(drawableFactory.createProgressDrawable(activity));
		Drawable thumb = activity.getResources().getDrawable(R.drawable.slide_thumb);
		seekBar.setThumb(thumb);
		seekBar.setThumbOffset(thumb.getIntrinsicWidth() / 4);

		// After the first layout, when the bar has a size, the same progress is applied again;
		// setting 0 first makes the second call a real change. The listener removes itself, so
		// this runs once per initSeekBar call.
		seekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				seekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				int progress = seekBar.getProgress();
				seekBar.setProgress(0);
				seekBar.setProgress(progress);
			}
		});
	}

	private void createSeekBar() {
		seekBar = new SeekBar(getContext());

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		seekBar.setLayoutParams(params);
		seekBar.setPadding(dpToPx(13), 0, dpToPx(13), 0);
		addView(seekBar);
	}

	private void updateRange() {
		// Example: min 10, max 30, step 0.5 gives max 40; the int cast truncates, so 0..1 with
		// step 0.3 gives 3.
		float range = (maxValue - minValue) / step;
		seekBar.setMax((int) range);
		seekBar.setProgress(snapToStep(initialValue));
	}

	public void setMaxSeekbarHeight(int height) {
		try {
			// Reads the private mMaxHeight field two superclasses above the runtime class, which
			// is ProgressBar for a plain SeekBar; on failure the trace is printed and the default
			// height stays.
			Field mMaxHeight = seekBar.getClass().getSuperclass().getSuperclass().getDeclaredField("mMaxHeight");
			mMaxHeight.setAccessible(true);
			mMaxHeight.set(seekBar, height);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int dpToPx(int dp) {
		// densityDpi / 160 is the scale factor; the result truncates toward zero.
		float density = resources.getDisplayMetrics().densityDpi;
		float px = dp * (density / 160);
		return (int) px;
	}

	SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekbar) {
			// Converts the index back to a value: index 7, step 0.5 and min 10 give 13.5.
			float progress = seekbar.getProgress() * step + minValue;
			if (progressListener != null) {
				progressListener.onValueSelected(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekbar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekbar, int proress, boolean fromUser) {
		}
	};

	/**
	 * Returns the index of the nearest step, with ties going up. Example: min 0, step 5, position
	 * 12 gives floor 2, candidates 10 and 15 at distances 2 and 3, so 2; position 12.5 ties and
	 * gives 3.
	 */
	private int snapToStep(float position) {
		float floor = (int) Math.floor((position - minValue) / step);
		float halfRangeBelow = floor * step + minValue;
		float halfRangeAbove = floor * step + step + minValue;

		float halfRangeBelowDiff = Math.abs(halfRangeBelow - position);
		float halfRangeAboveDiff = Math.abs(halfRangeAbove - position);

		float nearestHalfRange = halfRangeBelowDiff < halfRangeAboveDiff ? floor : floor + 1;

		return Math.round(nearestHalfRange);
	}

	public SeekBar getSeekBar() {
		return seekBar;
	}

	public void setOnProgressChangedListener(CustomViewListeners.ProgressListener callbacks) {
		progressListener = callbacks;
	}

	@Override
	public void setValue(float value) {
		if (value < minValue) value = minValue;
		if (value > maxValue) value = maxValue;
		seekBar.setProgress(snapToStep(value));
	}
}
