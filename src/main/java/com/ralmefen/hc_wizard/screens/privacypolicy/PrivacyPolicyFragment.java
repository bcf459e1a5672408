/*
 * Shows the wizard's privacy policy screen. On bind it takes the cached presenter, gives it a
 * fresh model and then the subflow state; the presenter later calls back with either the policy
 * HTML or an error. The HTML is placed between header and ending text read from the app's assets
 * and loaded into a transparent WebView. A load failure shows a long toast, while asset read
 * errors are only logged.
 */
package com.ralmefen.hc_wizard.screens.privacypolicy;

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

public class PrivacyPolicyFragment extends BaseWizardFragment implements PrivacyPolicyContract.PrivacyPolicyView {
    private WebView webView;

    /**
     * The model is replaced on every bind, even when the cache returns an existing presenter, and
     * it is set before the state is attached.
     */
    @Override
    protected void bindPresenter(SubflowFragment state) {
        presenter = PresenterCache.getInstance().getPresenter(PrivacyPolicyPresenter.class);
        presenter().setModel(new PrivacyPolicyModel());
        presenter().attachState(state);
    }

    private PrivacyPolicyContract.PrivacyPolicyPresenterApi presenter() {
        return (PrivacyPolicyContract.PrivacyPolicyPresenterApi) presenter;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void createBody(LayoutInflater inflater, ViewGroup parent) {
        // The body layout is the same one the terms screen uses; if it has no WebView with id
        // content, setBackgroundColor throws on the null reference.
        inflater.inflate(R.layout.body_terms_fid, parent);
        webView = (WebView) rootView.findViewById(R.id.content);
        webView.setBackgroundColor(Color.TRANSPARENT);
        subtitle.setVisibility(View.GONE);
    }

    @Override
    public void showTitle() {
        title.setText(R.string.privacy_policy_title);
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
    public void onPolicyError() {
        BaseApplication.getInstance().makeToast("Policy error", Toast.LENGTH_LONG);
    }

    /**
     * Both asset streams sit in try-with-resources, so they are closed on every exit. If either
     * cannot be opened or read, the IOException is only logged and nothing new is loaded into the
     * WebView.
     */
    @Override
    public void showPolicyHtml(String policyHtml) {
        try (InputStream is = getActivity().getAssets().open("RalmefenIdTermsHtmlHeaders.txt");
             InputStream iseOF = getActivity().getAssets().open("RalmefenIdTermsHtmlEnding.txt")) {

            String htmlHeader = StreamUtils.readToString(is);
            String htmlEof = StreamUtils.readToString(iseOF);

            // The asset folder is the base URL, so relative references in the combined page
            // resolve against bundled assets; no history URL is recorded.
            webView.loadDataWithBaseURL("file:///android_asset/", htmlHeader + policyHtml + htmlEof, "text/html",
                    "UTF-8", null);

        } catch (IOException e) {
            BaseApplication.logException(e);
        }
    }

    @Override
    protected String getAnalyticsName() {
        return "PrivacyPolicyFragment";
    }
}
