/*
 * Acceptance screen for users who have already accepted. It hides the checkbox container, shows an
 * explanatory body, and makes the continue button finish the subflow through the presenter.
 */
package com.ralmefen.hc_wizard.screens.tosacceptance;

import android.view.View;

import com.ralmefen.R;

public class TosAcceptanceAlreadyAcceptedFragment extends TosAcceptanceFragmentBase {

    @Override
    protected void setupViews() {
        super.setupViews();
        bottomButton.setOnClickListener(view -> onContinueClick(view));
        bottomButton.setText(R.string.button_continue);
        tosContainer.setVisibility(View.GONE);
        bodyText.setText(R.string.terms_and_pp_already_accepted_body);
    }

    private void onContinueClick(View view) {
        presenter().navigateBack();
    }

    @Override
    protected String getAnalyticsName() {
        return "Wizard - ToS & PP acceptance from login";
    }
}
