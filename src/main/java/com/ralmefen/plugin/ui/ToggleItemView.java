/*
 * Two-state item view: setChecked swaps the image and caption between the on and off values, and
 * the plain String setText always throws. Listeners are only stored here.
 */
package com.ralmefen.plugin.ui;

import android.graphics.Bitmap;

import com.ralmefen.backend.customViews.CustomViewListeners;

@Deprecated
public class ToggleItemView extends PluginItemView {

	protected Boolean checked;
	protected String onText;
	protected String offText;
	protected Bitmap onBitmap;
	protected Bitmap offBitmap;

	protected CustomViewListeners.CheckedChangeListener checkedListener;

	public void setOnCheckedChangeListener(CustomViewListeners.CheckedChangeListener checkedListener) {
		this.checkedListener = checkedListener;
	}

	public void setChecked(Boolean checked) {
		this.checked = checked;

		// checked is unboxed, so null throws NullPointerException.
		if (checked) {
			// A missing bitmap leaves the current image unchanged; only the caption is always
			// replaced.
			if (onBitmap != null) {
				imageButton.setImageBitmap(onBitmap);
			}
			textView.setText(onText);
		} else {
			if (offBitmap != null) {
				imageButton.setImageBitmap(offBitmap);
			}
			textView.setText(offText);
		}
	}

	@Override
	public void setText(String text) {
		// Captions come from onText and offText through setChecked. WidgetXmlParser.applyCaption
		// skips this type for that reason.
		throw new UnsupportedOperationException();
	}

	protected ToggleItemView() {
		super(null, null);
	}
}
