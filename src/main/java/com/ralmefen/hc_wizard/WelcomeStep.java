/*
 * Shows the setup wizard's welcome screen, with a connect button and a configure button whose
 * clicks go to a WelcomePresenter. The click handlers cast and use the presenter that
 * bindPresenter sets, which also gives it a new ConnectionFlow model and the subflow state.
 * Keyboard show and hide events are ignored.
 */
package com.ralmefen.hc_wizard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralmefen.R;
import com.ralmefen.hc_wizard.welcome.ConnectionFlow;
import com.ralmefen.hc_wizard.welcome.WelcomeContract;
import com.ralmefen.hc_wizard.welcome.WelcomePresenter;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.wireframe.SubflowFragment;

public class WelcomeStep extends BaseWizardFragment implements WelcomeContract.View {

    private Button configureButton;
    private Button connectButton;

    @Override
    protected void bindPresenter(SubflowFragment state) {
        // The presenter is fetched from PresenterCache rather than constructed here; it then gets
        // a fresh ConnectionFlow model and this state.
        presenter = PresenterCache.getInstance().getPresenter(WelcomePresenter.class);
        presenter().setModel(new ConnectionFlow());
        presenter().attachState(state);
    }

    /**
     * Casts the base-class presenter field to this screen's contract, so it only works after
     * bindPresenter has set it.
     */
    private WelcomeContract.Presenter presenter() {
        return (WelcomeContract.Presenter) presenter;
    }

    @Override
    protected void createBody(LayoutInflater inflater, ViewGroup container) {
        // Inflates the layout directly into container, which is why both buttons are then looked
        // up inside it.
        inflater.inflate(R.layout.body_welcome, container);

        connectButton = container.findViewById(R.id.connect);
        configureButton = container.findViewById(R.id.configure);

        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter().onConnectClicked();
            }
        });

        configureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter().onConfigureClicked();
            }
        });

        rootView.setBackgroundResource(R.drawable.wizard_bg_1);
    }

    @Override
    protected void setupViews() {
        setCenteredImage(R.drawable.wizard_hc_start);
    }

    @Override
    public void showTitle() {
        title.setText(R.string.welcome_title);
    }

    @Override
    public void showSubtitle() {
        subtitle.setText(R.string.welcome_subtitle);
    }

    @Override
    protected String getAnalyticsName() {
        return "Wizard - Welcome";
    }

    @Override
    public void onKeyboardShown(int visibleHeight) {
        // no action
    }

    @Override
    public void onKeyboardHidden() {
        // no action
    }

}
