/*
 * Variant of the selection button with a right-hand icon and an optional bold label, read from the
 * same ButtonSelection attributes; setLocked disables the view and hides that icon.
 */
package com.ralmefen.backend.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.backend.R;

public class ButtonSelectionLockable extends RelativeLayout {

    public ButtonSelectionLockable(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ButtonSelection, 0, 0);
        text = a.getString(R.styleable.ButtonSelection_button_selection_text);
        // A resource id of 0 means no icon; refresh then keeps the layout's own image.
        iconResId = a.getResourceId(R.styleable.ButtonSelection_button_selection_icon, 0);
        bold = a.getBoolean(R.styleable.ButtonSelection_bold, false);
        a.recycle();
        initViews();
    }

    protected String text;
    protected int iconResId;
    protected boolean bold;
    protected boolean locked;

    protected TextView label;
    protected ImageView icon;

    private void initViews() {
        inflate(getContext(), R.layout.button_selection_lockable, this);
        label = (TextView) findViewById(R.id.text);
        icon = (ImageView) findViewById(R.id.rightIcon);
        // Bold is applied once at inflation; later refresh calls leave the typeface alone.
        if(bold){
            label.setTypeface(null, Typeface.BOLD);
        }
        refresh();
    }

    public void refresh() {
        if (text != null)
            this.setText(text);
        if(iconResId > 0){
            icon.setImageResource(iconResId);
        }
    }

    public void setText(String text) {
        label.setText(text);
    }

	public void setText(Integer resId) {
		label.setText(getResources().getText(resId));
	}

    /**
     * Locking disables this view and hides the icon with GONE; unlocking reverses both, and the
     * locked field is only stored.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        this.setEnabled(!locked);
        if(locked){
            icon.setVisibility(GONE);
        }else{
            icon.setVisibility(VISIBLE);
        }
    }
}
