/*
 * TextView that reveals text one character at a time with a Handler. animateText resets the text
 * and the index, cancels any typing in progress, and posts the runnable, which reposts itself
 * until the whole text is shown.
 */
package com.ralmefen.backend.customViews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

public class TypeWriter extends TextView {

	private CharSequence fullText;
	private int charIndex;
	private final Handler handler = new Handler();
	/**
	 * Delay between characters in milliseconds; it also adds to the wait before the first step.
	 */
	private long charDelay = 500L;

	public TypeWriter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void animateText(CharSequence text) {
		animateText(text, 0L);
	}

	public void animateText(CharSequence text, long fixedDelay) {
		fullText = text;
		charIndex = 0;
		setText("");
		handler.removeCallbacks(typeRunnable);
		// Removing pending callbacks first keeps two animations from typing at once.
		handler.postDelayed(typeRunnable, charDelay + fixedDelay);
	}

	public void setCharacterDelay(long delay) {
		charDelay = delay;
	}

	private final Runnable typeRunnable = new Runnable() {
		@Override
		public void run() {
			// The first run shows an empty prefix. For "ab", runs show "", "a", "ab" and then
			// stop, because charIndex reaches 3, which is more than the length of 2.
			setText(fullText.subSequence(0, charIndex++));
			if (charIndex <= fullText.length()) {
				handler.postDelayed(typeRunnable, charDelay);
			}
		}
	};

}
