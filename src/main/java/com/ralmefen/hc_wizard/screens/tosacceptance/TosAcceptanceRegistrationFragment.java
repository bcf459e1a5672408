/*
 * Acceptance screen shown during registration. The bottom button is tied to the checkbox by the
 * form validator and starts account registration. Back opens the exit confirmation.
 */
package com.ralmefen.hc_wizard.screens.tosacceptance;

import android.view.View;

import com.ralmefen.R;

public class TosAcceptanceRegistrationFragment extends TosAcceptanceFragmentBase {
    @Override
    public boolean isBackEnabled() {
        showExitDialog();
        return true;
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        bottomButton.setOnClickListener(view -> onRegisterClick(view));
        // Unlike the login variant, this screen never changes the button text, so the layout's
        // label stays.
        buttonStyler.bindToCheckBox(bottomButton, termsCheckbox);

        bodyText.setText(R.string.terms_and_pp_acceptance_registration_body);
    }

    private void onRegisterClick(View view) {
        presenter().registerAccount();
    }

    @Override
    protected String getAnalyticsName() {
        return "Wizard - ToS & PP acceptance from registration";
    }
}
