/*
 * Callback that hands a MotionEvent to another handler.
 */
package com.ralmefen.backend.customViews;

import android.view.MotionEvent;

public interface TouchEventListener {
	public void handleTouch(MotionEvent event);
}
