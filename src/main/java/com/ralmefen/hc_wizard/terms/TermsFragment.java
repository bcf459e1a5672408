/*
 * Shows the update terms as plain text under a title, with the subtitle hidden and the title
 * separator removed. The cached presenter gets an empty TermsRequest model and supplies the text
 * through showText. The text view is found in createBody, so showText needs createBody to have run
 * first.
 */
package com.ralmefen.hc_wizard.terms;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.wireframe.SubflowFragment;

public class TermsFragment extends BaseWizardFragment implements TermsContract.TermsView {

    private TextView termsText;

    @Override
    protected void bindPresenter(SubflowFragment subflow) {
        presenter = PresenterCache.getInstance().getPresenter(TermsPresenterImpl.class);
        presenter().setModel(new TermsRequest());
        presenter().attachState(subflow);
    }

    private TermsContract.TermsPresenter presenter() {
        return (TermsContract.TermsPresenter) presenter;
    }

    @Override
    protected void createBody(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.body_terms, parent);
        hideTitleSeparator();
        rootView.setBackgroundResource(R.drawable.wizard_bg_3);
        termsText = (TextView) rootView.findViewById(R.id.content);
        // Color 0 is fully transparent, so the screen background shows through behind the terms
        // text.
        termsText.setBackgroundColor(0);
    }

    @Override
    public void showTitle() {
        title.setText(R.string.hc_update_terms);
    }

    @Override
    public void showSubtitle() {
        // GONE removes the subtitle from the layout entirely instead of leaving an empty gap.
        subtitle.setVisibility(View.GONE);
    }

    @Override
    public void showText(String text) {
        termsText.setText(text);
    }

    @Override
    protected void setupViews() {

    }


    @Override
    protected String getAnalyticsName() {
        return "Wizard - Update regulations";
    }

}
