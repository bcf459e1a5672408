/*
 * Four-digit PIN entry: a horizontal LinearLayout holding four numeric EditTexts, each limited to
 * one character and created in code. The constructor reads layout_height and a custom background
 * attribute before initViews, so setParamsToPinInput can apply both to every box. A text watcher
 * on each box moves focus right when a digit is typed and left when it is deleted. After every
 * change it joins the four boxes and reports the PIN, and whether it has four characters, to the
 * listener.
 */
package com.ralmefen.hc_wizard.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.UiUtils;

import java.lang.reflect.Field;

public class PinInput extends LinearLayout {

    private PinInputListener listener;

    private EditText digit1Input;
    private EditText digit2Input;
    private EditText digit3Input;
    private EditText digit4Input;

    /**
     * Instance initializers run right after super(context, attrs), so getContext() is already set.
     * digitHeight starts equal to the 50dp width, which makes square boxes until layout_height
     * overrides it.
     */
    int sideMargin = UiUtils.dpToPx(getContext(), 10);
    int digitWidth = UiUtils.dpToPx(getContext(), 50);
    int digitHeight = digitWidth;
    /**
     * Default box background, replaced only by a positive resource id from the
     * PinInput_input_background attribute.
     */
    int digitBackground = R.drawable.edittext_active_background;

    private boolean initialized;

    public PinInput(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 is layout_height. If it is missing, the box height falls back to digitWidth, and
        // an exception also leaves the default in place.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_height});
        try {
            digitHeight = a.getDimensionPixelSize(0, digitWidth);
        } catch (Exception e) {
            BaseApplication.logException(e);
        } finally {
            // Recycled in finally, so the TypedArray is released even when reading fails.
            a.recycle();
        }

        TypedArray pinInputAttributes = context.obtainStyledAttributes(attrs, R.styleable.PinInput, 0, 0);
        try {
            int background = pinInputAttributes.getResourceId(R.styleable.PinInput_input_background, 0);
            // A resource id of 0 means the attribute was not set, so the default background stays.
            if (background > 0) {
                digitBackground = background;
            }
            BaseApplication.logCustom("pin", "bg: " + digitBackground);
        } catch (Exception e) {
            BaseApplication.logException(e);
        } finally {
            pinInputAttributes.recycle();
        }

        initViews();
    }

    private void initViews() {
        // Guards against adding a second set of four boxes if this runs again.
        if (initialized) {
            return;
        }

        initialized = true;

        this.setGravity(Gravity.CENTER);
        this.setOrientation(LinearLayout.HORIZONTAL);

        // Must come before configureDigitIds: addView gives each box its LinearLayout params,
        // which setParamsToPinInput casts and edits. Without it, getLayoutParams would be null.
        createDigitViews();
        configureDigitIds();
        linkFocusOrder();
        configureImeOptions();
    }

    private void createDigitViews() {
        digit1Input = new EditText(getContext());
        digit2Input = new EditText(getContext());
        digit3Input = new EditText(getContext());
        digit4Input = new EditText(getContext());

        addView(digit1Input);
        addView(digit2Input);
        addView(digit3Input);
        addView(digit4Input);
    }

    private void configureDigitIds() {
        setParamsToPinInput(digit1Input);
        digit1Input.setId(R.id.digit1);

        setParamsToPinInput(digit2Input);
        digit2Input.setId(R.id.digit2);

        setParamsToPinInput(digit3Input);
        digit3Input.setId(R.id.digit3);

        setParamsToPinInput(digit4Input);
        digit4Input.setId(R.id.digit4);
    }

    private void linkFocusOrder() {
        // Right links run 1 to 3 and left links run 4 to 2. digit4 has no right id and digit1 no
        // left id, so the watcher's findViewById returns null there and focus stays put.
        digit1Input.setNextFocusRightId(R.id.digit2);
        digit2Input.setNextFocusRightId(R.id.digit3);
        digit3Input.setNextFocusRightId(R.id.digit4);

        digit4Input.setNextFocusLeftId(R.id.digit3);
        digit3Input.setNextFocusLeftId(R.id.digit2);
        digit2Input.setNextFocusLeftId(R.id.digit1);

        setFocusOnTextChanged(digit1Input);
        setFocusOnTextChanged(digit2Input);
        setFocusOnTextChanged(digit3Input);
        setFocusOnTextChanged(digit4Input);
    }

    private void configureImeOptions() {
        digit1Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        digit2Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        digit3Input.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        digit4Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    private void setParamsToPinInput(EditText pinInput) {
        LayoutParams params = (LayoutParams) pinInput.getLayoutParams();

        params.setMargins(sideMargin, 0, sideMargin, 0);
        params.width = digitWidth;
        params.height = digitHeight;

        pinInput.setLayoutParams(params);
        pinInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        pinInput.setSingleLine();
        // With this limit each box holds 0 or 1 characters, which is what the watcher's length
        // check relies on.
        pinInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        pinInput.setGravity(Gravity.CENTER);
        pinInput.setTextColor(this.getContext().getResources().getColor(R.color.white));
        pinInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f);
        pinInput.setBackgroundResource(digitBackground);
        pinInput.setPadding(0, 0, 0, 0);

        setCursorColorHack(pinInput);
    }

    private void setFocusOnTextChanged(final EditText editText) {
        BaseApplication.logCustom("pin", "setFocucOnTextChanged");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                BaseApplication.logCustom("pin", "before text changed");

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                BaseApplication.logCustom("pin", "on text changed: " + i2);

                // Length 1 means a digit was typed and focus moves right; anything else means it
                // was deleted and focus moves left. For example, typing 7 in digit2 focuses
                // digit3, and deleting it focuses digit1.
                if (charSequence.length() == 1) {
                    View next = PinInput.this.findViewById(editText.getNextFocusRightId());
                    if (next != null) {
                        next.requestFocus();
                    }
                } else {
                    View previous = PinInput.this.findViewById(editText.getNextFocusLeftId());
                    if (previous != null) {
                        previous.requestFocus();
                    }
                    BaseApplication.logCustom("pin", "on text removed");
                }
                notifyPinChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                BaseApplication.logCustom("pin", "after text changed");

            }
        });
    }

    // Sets the cursor drawable through reflection on the private TextView field
    private void setCursorColorHack(final EditText editText) {
        try {
            // Any failure in the lookup or assignment is caught and ignored, so the box keeps its
            // default cursor.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(editText, R.drawable.wizard_pin_cursor);
        } catch (final Exception e) {
        }
    }

    protected void notifyPinChanged() {
        BaseApplication.logCustom("pin", "notify listener");

        // Without a listener, the PIN is not even assembled.
        if (listener == null) {
            return;
        }

        // The leading empty string forces string joining of the four Editables. Boxes holding 1, 2
        // and two empty ones give "12" with completed false.
        String pin = "" + digit1Input.getText() + digit2Input.getText() + digit3Input.getText() + digit4Input.getText();

        listener.onPinChanged(pin, pin.length() == 4);
    }

    public boolean isPinComplete() {
        // Because each box holds at most one digit, a length of 4 means every box is filled.
        return getPin().length() == 4;
    }

    public String getPin() {
        return "" + digit1Input.getText() + digit2Input.getText() + digit3Input.getText() + digit4Input.getText();
    }

    public void setPinInputListener(PinInputListener listener) {
        this.listener = listener;
    }
}
