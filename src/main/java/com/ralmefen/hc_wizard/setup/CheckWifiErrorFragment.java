/*
 * Shows the setup wizard's Wi-Fi error screen, with a no-network image and a retry button. Its
 * presenter is an UpdatePresenter from the update package, not update2, taken from PresenterCache
 * with a new UpdateModel and the subflow state. Retry taps call onWifiConnected on it. The
 * keyboard callbacks do nothing.
 */
package com.ralmefen.hc_wizard.setup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralmefen.R;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.hc_wizard.update.UpdateContract;
import com.ralmefen.hc_wizard.update.UpdateModel;
import com.ralmefen.hc_wizard.update.UpdatePresenter;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.wireframe.SubflowFragment;

public class CheckWifiErrorFragment extends BaseWizardFragment implements UpdateContract.UpdateBaseView {

    private Button retryButton;

    @Override
    protected void bindPresenter(SubflowFragment subflowFragment) {
        presenter = PresenterCache.getInstance().getPresenter(UpdatePresenter.class);
        getPresenter().setModel(new UpdateModel());
        getPresenter().attachState(subflowFragment);
    }

    /**
     * Casts to UpdateContract.UpdateView, the type whose onWifiConnected the retry button calls;
     * only usable after bindPresenter.
     */
    private UpdateContract.UpdateView getPresenter() {
        return (UpdateContract.UpdateView) presenter;
    }

    @Override
    protected void createBody(LayoutInflater layoutInflater, ViewGroup parent) {
        layoutInflater.inflate(R.layout.body_check_wifi_error, parent);
        retryButton = (Button) parent.findViewById(R.id.retryButton);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reports the connection as present; this screen makes no check of its own.
                getPresenter().onWifiConnected();
            }
        });

        rootView.setBackgroundResource(R.drawable.wizard_bg_2);
        // The image is set while the body is built, because setupViews is empty here.
        setCenteredImage(R.drawable.wizard_hc2_nonet);
    }

    @Override
    public void showTitle() {
        title.setText(R.string.hc_wizard_wifi_title);
    }

    @Override
    public void showSubtitle() {
        subtitle.setText(R.string.hc_wizard_wifi_subtitle);
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected String getAnalyticsName() {
        return "Wizard - check wifi";
    }

    @Override
    public void onKeyboardShown(int bottomMargin) {

    }

    @Override
    public void onKeyboardHidden() {

    }
}
