/*
 * Shows the update error screen with an error image, a retry button and a skip button. Each button
 * forwards its click to ErrorPresenterImpl. bindPresenter takes the presenter from the cache,
 * gives it a new ErrorStatusChecker model and attaches the subflow. setupViews looks up the
 * buttons in rootView, so it needs the body that createBody inflates.
 */
package com.ralmefen.hc_wizard.error;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralmefen.R;
import com.ralmefen.commons.views.hud.HudDialog.HudDialogBuilder;
import com.ralmefen.commons.views.hud.HudException;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.logging.Logger;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.wireframe.SubflowFragment;

public class ErrorFragment extends BaseWizardFragment implements ErrorContract.ErrorView {

    private Button nextButton;
    private Button skipButton;

    @Override
    protected void bindPresenter(SubflowFragment subflow) {
        presenter = PresenterCache.getInstance().getPresenter(ErrorPresenterImpl.class);
        presenter().setModel(new ErrorStatusChecker());
        presenter().attachState(subflow);
    }

    private ErrorContract.ErrorPresenter presenter() {
        return (ErrorContract.ErrorPresenter) presenter;
    }

    @Override
    protected void createBody(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.body_update_error, parent);
        rootView.setBackgroundResource(R.drawable.wizard_bg_2);
        setCenteredImage(R.drawable.error_img);
    }

    @Override
    protected void setupViews() {
        // On this screen the view with id nextButton is the retry action, not a move forward.
        nextButton = (Button) rootView.findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter().onRetry();
            }
        });

        // The skip button asks the presenter to leave the update flow. The presenter may still
        // keep the user here if the status check says the device is busy.
        skipButton = (Button) rootView.findViewById(R.id.skipButton);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter().onSkip();
            }
        });
    }

    @Override
    public void showTitle() {
        title.setText(R.string.hc_update_error_title);
    }

    @Override
    public void showSubtitle() {
        subtitle.setText(R.string.hc_update_error_subtitle);
    }

    @Override
    public void showErrorDialog() {
        try {
            // The dialog is built and shown in one chain. A HudException from either step is
            // logged with the wizard logger, and no dialog appears.
            new HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog, R.string.hc_update_error_hud)
                    .setTitle(R.string.hud_title_error)
                    .build().show();
        } catch (HudException e) {
            // The exception is joined to the message through its string form, so only its text
            // reaches the log.
            Logger.logWizard("Error while showing HUD " + e);
        }
    }

    @Override
    protected String getAnalyticsName() {
        return "UpdateErrorFragment";
    }
}
