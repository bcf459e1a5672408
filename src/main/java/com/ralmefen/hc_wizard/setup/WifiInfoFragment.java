/*
 * Shows the Wi-Fi information step with a centred Wi-Fi image and a next button. A
 * ConnectionPresenter, taken from PresenterCache with a new ConnectionFinder model and the subflow
 * state, receives next taps as a request to show the searching step. The keyboard callbacks do
 * nothing.
 */
package com.ralmefen.hc_wizard.setup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralmefen.R;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.hc_wizard.connection.ConnectionContract;
import com.ralmefen.hc_wizard.connection.ConnectionFinder;
import com.ralmefen.hc_wizard.connection.ConnectionPresenter;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.wireframe.SubflowFragment;

public class WifiInfoFragment extends BaseWizardFragment implements ConnectionContract.ConnectionBaseView {

    private Button nextButton;

    @Override
    protected void bindPresenter(SubflowFragment subflowFragment) {
        presenter = PresenterCache.getInstance().getPresenter(ConnectionPresenter.class);
        getPresenter().setModel(new ConnectionFinder());
        getPresenter().attachState(subflowFragment);
    }

    /**
     * Casts to ConnectionView, the type whose showSearching the next button calls; only usable
     * after bindPresenter.
     */
    private ConnectionContract.ConnectionView getPresenter() {
        return (ConnectionContract.ConnectionView) presenter;
    }

    @Override
    protected void createBody(LayoutInflater layoutInflater, ViewGroup parent) {
        layoutInflater.inflate(R.layout.body_check_wifi, parent);
        nextButton = (Button) parent.findViewById(R.id.nextButton);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View block) {
                // Next does no searching here; it only asks the presenter to move on to the
                // searching step.
                getPresenter().showSearching();
            }
        });

        rootView.setBackgroundResource(R.drawable.wizard_bg_2);
    }

    @Override
    protected void setupViews() {
        // Unlike the other setup screens shown here, this one sets the centred image in setupViews
        // rather than in createBody.
        setCenteredImage(R.drawable.wizard_hc_wifi);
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
    protected String getAnalyticsName() {
        return "Wizard - Wifi info";
    }

    @Override
    public void onKeyboardShown(int bottomMargin) {

    }

    @Override
    public void onKeyboardHidden() {

    }
}
