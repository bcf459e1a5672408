/*
 * Base fragment for the HC naming step. It binds a cached HcNamePresenter with a fresh
 * HcRenameService, inflates the layout chosen by subclasses, and sends the field's text to the
 * presenter when Next is pressed. Next is enabled only while the field is not empty, and the
 * header image is hidden while the keyboard shows. Subclasses supply every resource and view id
 * through the abstract getters.
 */
package com.ralmefen.hc_wizard.hcname;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ralmefen.R;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.wireframe.SubflowFragment;

public abstract class HcNameStepBase extends BaseWizardFragment implements HcNameContracts.HcNameView {

    private Button nextButton;
    private EditText hcNameField;

    @Override
    protected void bindPresenter(SubflowFragment view) {
        // The presenter comes from a shared cache, but it gets a new model each time the view is
        // bound.
        presenter = PresenterCache.getInstance().getPresenter(HcNamePresenter.class);
        getPresenter().setModel(new HcRenameService());
        getPresenter().attachState(view);
    }

    private HcNameContracts.HcNameListener getPresenter() {
        return (HcNameContracts.HcNameListener) presenter;
    }

    @Override
    protected void createBody(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(getLayoutResId(), container);
        rootView.setBackgroundResource(getBackgroundResId());

        // These ids must match views in the layout inflated above, or the lookups return null.
        nextButton = (Button) rootView.findViewById(getNextButtonId());
        hcNameField = (EditText) rootView.findViewById(getHcNameFieldId());

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getPresenter().onNameEntered(hcNameField.getText().toString());
            }
        });
        // Starts disabled because the watcher only reacts to later edits.
        nextButton.setEnabled(false);
        hcNameField.addTextChangedListener(nameWatcher);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    public void showTitle() {
        title.setText(R.string.hc_name_title);
    }

    @Override
    public void showSubtitle() {
        subtitle.setText(R.string.hc_name_subtitle);
    }

    @Override
    public void showStandardHeader() {
        setCenteredImage(getStandardIconResId());
    }

    @Override
    public void showLiteHeader() {
        setCenteredImage(getLiteIconResId());
    }

    private TextWatcher nameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // do nothing
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any text, even spaces only, enables Next; clearing the field disables it.
            nextButton.setEnabled(!TextUtils.isEmpty(s));
        }
    };

    @Override
    public void onKeyboardShown(int height) {
        super.onKeyboardShown(height);
        // Hides the header image while the keyboard takes up space, and restores it when the
        // keyboard hides.
        setCenteredImageVisible(false);
    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
        setCenteredImageVisible(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Removing first keeps a single registration, because createBody already added the watcher
        // before the first onStart.
        hcNameField.removeTextChangedListener(nameWatcher);
        hcNameField.addTextChangedListener(nameWatcher);
    }

    @Override
    public void onStop() {
        // Detached before super.onStop(); it is attached in createBody and again in onStart.
        hcNameField.removeTextChangedListener(nameWatcher);
        super.onStop();
    }

    @Override
    protected String getAnalyticsName() {
        return "Wizard - set HC name";
    }

    /**
     * Resource and view ids that each concrete step must provide.
     */
    public abstract int getLayoutResId();
    public abstract int getBackgroundResId();
    public abstract int getNextButtonId();
    public abstract int getHcNameFieldId();
    public abstract int getStandardIconResId();
    public abstract int getLiteIconResId();
}
