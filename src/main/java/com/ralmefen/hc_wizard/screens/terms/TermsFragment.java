/*
 * Shows the wizard's terms of service screen. On bind it takes the cached TermsPresenter, gives it
 * a new TermsModel and attaches the subflow state. The presenter then calls back with the terms
 * HTML or an error. The HTML is wrapped in the same asset header and ending used for the policy
 * screen and shown in a transparent WebView; failures appear as a long toast or a logged
 * exception.
 */
package com.ralmefen.hc_wizard.screens.terms;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.ralmefen.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.StreamUtils;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.wireframe.SubflowFragment;

import java.io.IOException;
import java.io.InputStream;

public class TermsFragment extends BaseWizardFragment implements TermsContract.TermsView {
    private WebView webView;

    /**
     * A fresh model is set on each bind, before the state is attached, even if the cache hands
     * back a presenter already in use.
     */
    @Override
    protected void bindPresenter(SubflowFragment state) {
        presenter = PresenterCache.getInstance().getPresenter(TermsPresenter.class);
        presenter().setModel(new TermsModel());
        presenter().attachState(state);
    }

    private TermsPresenter presenter() {
        return (TermsPresenter) presenter;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void createBody(LayoutInflater inflater, ViewGroup parent) {
        // If the inflated layout lacks a view with id content, the cast yields null and the next
        // call throws.
        inflater.inflate(R.layout.body_terms_fid, parent);
        webView = (WebView) rootView.findViewById(R.id.content);
        webView.setBackgroundColor(Color.TRANSPARENT);
        subtitle.setVisibility(View.GONE);
    }

    @Override
    public void showTitle() {
        title.setText(R.string.terms_of_service_title);
    }

    @Override
    public boolean isNextEnabled() {
        return true;
    }

    @Override
    public void onKeyboardShown(int height) {
        super.onKeyboardShown(height);
        setCenteredImageVisible(false);
    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
        setCenteredImageVisible(true);
    }

    @Override
    public void showSubtitle() {

    }

    @Override
    public void onTermsError() {
        BaseApplication.getInstance().makeToast("Terms error", Toast.LENGTH_LONG);
    }

    /**
     * The try-with-resources closes both asset streams. An IOException from opening or reading
     * either one is logged, and the WebView then receives no new content.
     */
    @Override
    public void showTermsHtml(String termsHtml) {
        try (InputStream is = getActivity().getAssets().open("RalmefenIdTermsHtmlHeaders.txt");
             InputStream iseOF = getActivity().getAssets().open("RalmefenIdTermsHtmlEnding.txt")) {

            String htmlHeader = StreamUtils.readToString(is);
            String htmlEof = StreamUtils.readToString(iseOF);

            // Using the assets folder as the base URL lets relative links inside the page resolve
            // to bundled files.
            webView.loadDataWithBaseURL("file:///android_asset/", htmlHeader + termsHtml + htmlEof, "text/html",
                    "UTF-8", null);

        } catch (IOException e) {
            BaseApplication.logException(e);
        }
    }

    @Override
    protected String getAnalyticsName() {
        return "Wizard - Terms and privacy";
    }
}
