/*
 * Shows the wizard's connection-error screen: a title, subtitle and background, an error image
 * chosen by which update callback is called, and a retry button. Its presenter is taken from
 * PresenterCache by the UpdatePresenter class. Each bind gives it a new UpdateHelper model and the
 * subflow state, and retry taps are forwarded to it as a Wi-Fi check.
 */
package com.ralmefen.hc_wizard.connect;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralmefen.R;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.hc_wizard.update2.UpdateContract;
import com.ralmefen.hc_wizard.update2.UpdateHelper;
import com.ralmefen.hc_wizard.update2.UpdatePresenter;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.wireframe.SubflowFragment;

public class ConnectionErrorFragment extends BaseWizardFragment implements UpdateContract.View {

    private Button retryButton;

    @Override
    protected void createBody(LayoutInflater layoutInflater, ViewGroup parent) {
        layoutInflater.inflate(R.layout.body_connection_error, parent);
        rootView.setBackgroundResource(R.drawable.wizard_bg_1);
        retryButton = (Button) rootView.findViewById(R.id.retryButton);
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No check is made in this screen; retry only hands the Wi-Fi check to the
                // presenter.
                getPresenter().checkWifiConnection();
            }
        });
    }

    /**
     * Casts the base presenter field, so it is only usable after bindPresenter has stored the
     * cached UpdatePresenter.
     */
    private UpdateContract.Presenter getPresenter() {
        return (UpdateContract.Presenter) presenter;
    }

    @Override
    public void showTitle() {
        title.setText(R.string.connection_error);
    }


    @Override
    public void showSubtitle() {
        subtitle.setText(R.string.connection_error_subtitle);
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void bindPresenter(SubflowFragment subflowFragment) {
        presenter = PresenterCache.getInstance().getPresenter(UpdatePresenter.class);
        getPresenter().setModel(new UpdateHelper());
        getPresenter().attachState(subflowFragment);
    }

    /**
     * showHclUpdate and showHc2Update differ only in the drawable they centre on the screen.
     */
    @Override
    public void showHclUpdate() {
        setCenteredImage(R.drawable.wizard_hclite_error);
    }


    @Override
    public void showHc2Update() {
        setCenteredImage(R.drawable.wizard_hc2_error);
    }

    @Override
    protected String getAnalyticsName() {
        return "ConnectionErrorFragment";
    }
}
