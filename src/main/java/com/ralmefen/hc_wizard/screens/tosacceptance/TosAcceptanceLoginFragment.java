/*
 * Acceptance screen used during login. The continue button is tied to the terms checkbox through
 * the form validator, and clicking it starts login through the presenter. Back opens the exit
 * confirmation.
 */
package com.ralmefen.hc_wizard.screens.tosacceptance;

import android.view.View;

import com.ralmefen.R;

public class TosAcceptanceLoginFragment extends TosAcceptanceFragmentBase {
    /**
     * Opens the exit confirmation on each back check and always returns true.
     */
    @Override
    public boolean isBackEnabled() {
        showExitDialog();
        return true;
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        bottomButton.setOnClickListener(view -> onAcceptClick(view));
        bottomButton.setText(R.string.button_continue);

        buttonStyler.bindToCheckBox(bottomButton, termsCheckbox);

        bodyText.setText(R.string.terms_and_pp_acceptance_login_body);
    }

    private void onAcceptClick(View view) {
        presenter().acceptTosAndPp();
    }

    @Override
    protected String getAnalyticsName() {
        return "Wizard - ToS & PP acceptance for login";
    }
}
