/*
 * Builds a single text field for naming the device being added and gates the Next action on its
 * content. createView creates and styles the field, enables Next only while the text is not blank,
 * and hides the keyboard when the page background is tapped. canAdvance refuses empty text and
 * otherwise copies it onto the add-device request. Subclasses override canAdvance to send the name
 * elsewhere and can supply a different field through createNameField.
 */
package com.ralmefen.backend.addDevice.pages;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralmefen.backend.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.commons.views.RalmefenInputField;

/** Allows the user to set the name of the new device. */
public class NamePage extends AddDevicePage {
    /**
     * Created in createView and package-visible, so the name subclasses in this package can read
     * its text in their own canAdvance.
     */
    RalmefenInputField nameInput;

    @Override
    public int getTitleRes() {
        return R.string.page_name_title;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.page_name_subtitle;
    }

    @Override
    public int getBackgroundRes2() {
        return R.drawable.img_bg;
    }

    @Override
    public Class<?> getPageClass() {
        return getClass();
    }

    /**
     * Only the exact empty string returns false. Any other text is set as the request's name, and
     * true is returned.
     */
    @Override
    protected boolean canAdvance() {
        String text = nameInput.getText().toString();
        if (text.equals("")) {
            return false;
        }
        controller.getAddDeviceRequest().setName(text);
        return true;
    }

    @Override
    protected void createView(RelativeLayout container, LayoutInflater inflater) {
        // createNameField and applyNamePadding read the inherited container field, not this
        // parameter, so that field must already refer to the page container.
        nameInput = createNameField();
        nameInput.setWidth(ListWidthHelper.getListWidth(container.getResources()));
        applyNamePadding();
        // Input is capped at 20 characters.
        nameInput.setMaxLength(20);
        nameInput.setHint(R.string.page_hint_device_name);
        // Sets the initial Next state from the new field's current text before any watcher is
        // attached.
        setNextEnabled(UiUtils.isNotBlank(nameInput.getText().toString()));
        container.addView(nameInput);

        // Tapping the page background clears focus from the field and hides the soft keyboard.
        this.container.setOnClickListener(this::hideKeyboard);

        nameInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // Re-evaluated on every edit, so clearing the field or typing only spaces disables
                // Next.
                setNextEnabled(UiUtils.isNotBlank(text));
                BaseApplication.logCustom("AD", "]" + text + "[");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void hideKeyboard(View view) {
        UiUtils.clearFocusAndHideKeyboard(controller.getHost(), nameInput);
    }

    /**
     * Factory hook that subclasses can override to supply a different input field. It is built
     * with the container's context.
     */
    protected RalmefenInputField createNameField() {
        return new RalmefenInputField(container.getContext());
    }

    /**
     * Uses one dimension resource for both the left and right padding, with zero top and bottom
     * padding.
     */
    private void applyNamePadding() {
        int leftRightPadding = container.getResources().getDimensionPixelSize(R.dimen.left_right_padding_add_device_set_name_edit_text);
        nameInput.setPadding(leftRightPadding, 0, leftRightPadding, 0);
    }

    @Override
    public String getPageName() {
        return "Add Device - Name";
    }
}
