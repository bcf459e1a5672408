package com.ralmefen.commons.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralmefen.commons.views.save_state.RalmefenInputFieldState;

/**
 * Text input of the wizard and add-device forms: one EditText whose text is handed out as a
 * String, with the error shown on the field. In a layout it takes android:hint, android:inputType
 * (e.g. textPassword) and android:text. The text survives a configuration change through
 * RalmefenInputFieldState.
 */
public class RalmefenInputField extends LinearLayout {
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint, android.R.attr.inputType};

    private final EditText editText;

    public RalmefenInputField(Context context) {
        this(context, null);
    }

    public RalmefenInputField(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        // The state is saved once, by this view.
        editText.setSaveEnabled(false);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            CharSequence hint = a.getText(1);
            if (hint != null) {
                editText.setHint(hint);
            }
            int inputType = a.getInt(2, InputType.TYPE_NULL);
            if (inputType != InputType.TYPE_NULL) {
                editText.setInputType(inputType);
            }
            CharSequence text = a.getText(0);
            if (text != null) {
                editText.setText(text);
            }
            a.recycle();
        }
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
        editText.setSelection(editText.getText().length());
    }

    public void setError(int messageResId) {
        setError(getContext().getString(messageResId));
    }

    /**
     * Shows the message on the field and moves the focus there; null clears the error.
     */
    public void setError(String message) {
        editText.setError(message);
        if (message != null) {
            editText.requestFocus();
        }
    }

    public void setHint(int hintResId) {
        editText.setHint(hintResId);
    }

    public void setMaxLength(int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Width in pixels.
     */
    public void setWidth(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            params.width = width;
            setLayoutParams(params);
        }
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void addTextWatcher(TextWatcher watcher) {
        addTextChangedListener(watcher);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        RalmefenInputFieldState state = new RalmefenInputFieldState(super.onSaveInstanceState());
        state.setText(getText());
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof RalmefenInputFieldState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        RalmefenInputFieldState saved = (RalmefenInputFieldState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        editText.setText(saved.getText());
    }
}
