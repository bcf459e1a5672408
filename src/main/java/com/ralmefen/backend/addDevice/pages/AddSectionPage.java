/*
 * Collects a name for a new section and sends it to the API. createView adds one text field,
 * capped at 20 characters, inside a frame whose width is limited. The next button stays disabled
 * until the text is not blank. Clicking the save button calls createSection with the typed name
 * and then moves on through controller.skip. The keyboard callbacks swap the field's layout params
 * and hide or show the image.
 */
package com.ralmefen.backend.addDevice.pages;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralmefen.backend.R;
import com.ralmefen.backend.helpers.UiUtils;

public class AddSectionPage extends AddDevicePage {
    /**
     * This field is created in createView. The click listener and the keyboard callbacks read it,
     * so createView must have run before either one fires.
     */
    private EditText sectionNameField;

    @Override
    public int getTitleRes() {
        return R.string.page_add_section_title;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.page_add_section_subtitle;
    }

    @Override
    public int getBackgroundRes2() {
        return R.drawable.img_bg;
    }

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }

    @Override
    protected void setupNextButton() {
        nextButton.setText(R.string.page_save_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sectionName = sectionNameField.getText().toString();
                // Only an exactly empty string is rejected here. Handling of blank text is done
                // separately by the text watcher's setNextEnabled call.
                if (!sectionName.equals("")) {
                    controller.getApi().createSection(sectionName);
                    // The page skips ahead right after sending the request and does not wait for
                    // any reply.
                    controller.skip();
                }
            }
        });
    }

    @Override
    protected void createView(RelativeLayout layout, LayoutInflater inflater) {
        FrameLayout sectionNameFrame = new FrameLayout(controller.getHost());
        // The width comes from ListWidthHelper, which falls back to MATCH_PARENT when the
        // dimension lookup fails.
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ListWidthHelper.getListWidth(layout.getResources()), ViewGroup.LayoutParams.MATCH_PARENT);
        sectionNameFrame.setLayoutParams(frameLayoutParams);
        layout.addView(sectionNameFrame);

        sectionNameField = createInputField();
        // The value true matches the layout that onKeyboardHidden restores.
        sectionNameField.setLayoutParams(createLayoutParams(true));
        sectionNameField.setHint(R.string.page_hint_section_name);
        // The filter cuts off extra input: pasting 25 characters keeps only the first 20.
        sectionNameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        sectionNameFrame.addView(sectionNameField);

        // Tapping the container outside the field clears its focus and hides the keyboard.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.clearFocusAndHideKeyboard(controller.getHost(), sectionNameField);
            }
        });

        // The button starts disabled because the field starts empty. The watcher below
        // re-evaluates it on every edit.
        setNextEnabled(false);
        sectionNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String string = charSequence.toString();
                // This runs on every change, so deleting the text back to empty turns the button
                // off again.
                setNextEnabled(UiUtils.isNotBlank(string));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onKeyboardShown(int position) {
        super.onKeyboardShown(position);
        // While the keyboard is up, the field uses the false layout and the image is hidden.
        updateInputLayout(false);
        image.setVisibility(View.INVISIBLE);
    }

    private void updateInputLayout(final boolean sectionVisible) {
        // Posting the change makes it run on a later turn of the UI thread instead of inside the
        // keyboard callback.
        sectionNameField.post(new Runnable() {
            @Override
            public void run() {
                sectionNameField.setLayoutParams(createLayoutParams(sectionVisible));
            }
        });

    }

    @Override
    public void onKeyboardHidden() {
        // Undoes onKeyboardShown by restoring the true layout and showing the image again.
        updateInputLayout(true);
        image.setVisibility(View.VISIBLE);
    }

    @Override
    public String getPageName() {
        return "Add Device - Add Section";
    }
}
