/*
 * Compound button that inflates button_selection into itself and fills its image and label from
 * XML attributes read in the constructor.
 */
package com.ralmefen.backend.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.backend.R;

public class ButtonSelection extends RelativeLayout {

    public ButtonSelection(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read and the array recycled before initViews, which needs iconResId and
        // text.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ButtonSelection, 0, 0);
        iconResId = a.getResourceId(R.styleable.ButtonSelection_button_selection_background, 0);
        text = a.getString(R.styleable.ButtonSelection_button_selection_text);
        a.recycle();
        initViews();
    }

    protected String text;
    protected int iconResId;

    protected TextView label;
    protected ImageView icon;

    private void initViews() {
        inflate(getContext(), R.layout.button_selection, this);
        label = (TextView) findViewById(R.id.text);
        icon = (ImageView) findViewById(R.id.backgroundButton);
        refresh();
    }

    public void refresh() {
        // There is no zero check, so the layout must supply button_selection_background for this
        // load to find a drawable.
        icon.setImageDrawable(getResources().getDrawable(iconResId));
        // A null text leaves the label as inflated.
        if (text != null)
            this.setText(text);
    }

    public void setText(String text) {
        label.setText(text);
    }

	public void setText(Integer resId) {
		label.setText(getResources().getText(resId));
	}

}
