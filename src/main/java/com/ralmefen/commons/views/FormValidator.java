package com.ralmefen.commons.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * Enables a form's button only while the form can be sent: while every bound field holds some
 * non-blank text, or while the bound check box is checked. The state is set at once when binding
 * and again after every change.
 */
public class FormValidator {

    public void bind(final View button, final RalmefenInputField... fields) {
        TextWatcher watcher = new AfterChangeWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                button.setEnabled(allFilled(fields));
            }
        };
        for (RalmefenInputField field : fields) {
            field.addTextChangedListener(watcher);
        }
        button.setEnabled(allFilled(fields));
    }

    public void bind(final View button, final TextView... fields) {
        TextWatcher watcher = new AfterChangeWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                button.setEnabled(allFilled(fields));
            }
        };
        for (TextView field : fields) {
            field.addTextChangedListener(watcher);
        }
        button.setEnabled(allFilled(fields));
    }

    public void bindToCheckBox(final View button, CompoundButton checkBox) {
        button.setEnabled(checkBox.isChecked());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                button.setEnabled(isChecked);
            }
        });
    }

    private static boolean allFilled(RalmefenInputField[] fields) {
        for (RalmefenInputField field : fields) {
            if (isBlank(field.getText())) {
                return false;
            }
        }
        return true;
    }

    private static boolean allFilled(TextView[] fields) {
        for (TextView field : fields) {
            if (isBlank(field.getText())) {
                return false;
            }
        }
        return true;
    }

    private static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    private abstract static class AfterChangeWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
