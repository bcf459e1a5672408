/*
 * Shows the terms text from TermsLoader inside a WebView. Fixed HTML from two asset files is
 * placed around the text. bindPresenter gives the cached presenter a new TermsLoader, and the
 * presenter's render asks for the terms. The result comes back through showTerms or showApiError.
 * The subtitle stays hidden and the next button is enabled at all times, whether or not the terms
 * have loaded.
 */
package com.ralmefen.hc_wizard.privacy;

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

public class LearnMoreFragment extends BaseWizardFragment implements DataPrivacyContract.LearnMoreView {

    private WebView webView;

    @Override
    protected void bindPresenter(SubflowFragment baseView) {
        presenter = PresenterCache.getInstance().getPresenter(LearnMorePresenterImpl.class);
        // A new loader each bind, so no earlier response is reused.
        getPresenter().setModel(new TermsLoader());
        getPresenter().attachState(baseView);
    }

    private DataPrivacyContract.LearnMorePresenter getPresenter() {
        return (DataPrivacyContract.LearnMorePresenter) presenter;
    }

    @Override
    protected void createBody(LayoutInflater inflater, ViewGroup viewGroup) {
        inflater.inflate(R.layout.body_terms_fid, viewGroup);
        webView = (WebView) rootView.findViewById(R.id.content);
        // A transparent background lets the wizard layout show through behind the HTML.
        webView.setBackgroundColor(0);
        // Hidden here because showSubtitle does nothing for this screen.
        subtitle.setVisibility(View.GONE);
    }

    @Override
    protected void setupViews() {}

    @Override
    public void showTitle() {
        title.setText(R.string.learn_more);
    }

    @Override
    public void showSubtitle() {}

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
    public void showApiError() {
        BaseApplication.getInstance().showFormattedToast(R.string.api_error, Toast.LENGTH_LONG, new Object[0]).show();
    }

    @Override
    public void showTerms(String terms) {
        // Try-with-resources closes both streams. If either asset cannot be opened or read, the
        // exception is logged and the WebView keeps its earlier content.
        try (InputStream headers = getActivity().getAssets().open("RalmefenIdTermsHtmlHeaders.txt");
             InputStream ending = getActivity().getAssets().open("RalmefenIdTermsHtmlEnding.txt")) {
            String htmlHeaders = StreamUtils.readToString(headers);
            String htmlEnding = StreamUtils.readToString(ending);

            // The asset base URL makes relative references in the header HTML resolve against the
            // app's assets folder.
            webView.loadDataWithBaseURL("file:///android_asset/", htmlHeaders + terms + htmlEnding, "text/html", "UTF-8", null);
        } catch (IOException e) {
            BaseApplication.logException(e);
        }
    }

    @Override
    protected String getAnalyticsName() {
        return "DataAndPrivacyLearnMoreFragment";
    }

    @Override
    public boolean isNextEnabled() {
        // Moving on from this screen does not depend on the terms having loaded.
        return true;
    }
}
