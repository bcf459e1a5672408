/*
 * ToggleButton with zero padding that can change its checked state from code without calling its
 * checked-change listener.
 */
package com.ralmefen.backend.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class ToggleButtonUiChangable extends ToggleButton {

	/**
	 * Copy of the last listener set, kept so setCheckedFromCode can restore it.
	 */
	private OnCheckedChangeListener checkedChangeListener;

	public ToggleButtonUiChangable(Context context, AttributeSet attrs) {
		super(context, attrs);
		resetPadding();
	}

	void resetPadding() {
		setPadding(0, 0, 0, 0);
	}

	public ToggleButtonUiChangable(Context context) {
		super(context);
		resetPadding();

	}

	/**
	 * Detaches the listener, sets the state and reattaches it, so the change made by code fires no
	 * callback.
	 */
	public void setCheckedFromCode(boolean checked) {
		OnCheckedChangeListener old = checkedChangeListener;
        setOnCheckedChangeListener(null);
		super.setChecked(checked);
        setOnCheckedChangeListener(old);
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.checkedChangeListener = listener;
		super.setOnCheckedChangeListener(listener);
	}

}
