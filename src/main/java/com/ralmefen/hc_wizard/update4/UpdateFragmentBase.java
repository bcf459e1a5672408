/*
 * Builds the update offer screen shared by device-specific subclasses. The subclasses supply the
 * layout, background, images, image padding and every view id through abstract getters. createBody
 * inflates the layout, finds the views by those ids and wires each control to UpdatePresenterImpl;
 * bindPresenter sets up the cached presenter with a new UpdateSkipWeekRequest model. The update
 * button is enabled only while the terms checkbox is checked, and the accept view toggles that
 * checkbox. The view methods the presenter calls use fields set in createBody, so they need it to
 * have run first.
 */
package com.ralmefen.hc_wizard.update4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.commons.views.hud.HudDialog.HudDialogBuilder;
import com.ralmefen.commons.views.hud.HudException;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.wireframe.SubflowFragment;

public abstract class UpdateFragmentBase extends BaseWizardFragment implements UpdateContract.UpdateView {


    /**
     * Holds the view found by getSkipButtonId, which is the skip button. It is protected so
     * subclasses can reach it.
     */
    protected Button nextButton;
    private TextView hcVersionText;
    /**
     * The checkbox state is the single gate for updateButton's enabled flag, both at creation and
     * on every later change.
     */
    private CheckBox termsCheckBox;
    private Button updateButton;
    private TextView skipForWeekText;

    @Override
    protected void bindPresenter(SubflowFragment subflow) {
        presenter = PresenterCache.getInstance().getPresenter(UpdatePresenterImpl.class);
        // A new model is created on every bind, while the presenter itself comes from the cache.
        presenter().setModel(new UpdateSkipWeekRequest());
        presenter().attachState(subflow);
    }

    private UpdateContract.UpdatePresenter presenter() {
        return (UpdateContract.UpdatePresenter) presenter;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected String getAnalyticsName() {
        return "Wizard - Update";
    }

    @Override
    public void showTitle() {
        title.setText(R.string.hc_update_title);
    }

    @Override
    public void showSubtitle() {
        subtitle.setText(R.string.hc_update_subtitle);
    }

    @Override
    public void showHcImage() {
        setCenteredImage(getHc2ImageId());
        // Bottom padding of getImageHeight pixels pushes the image up inside its view.
        // UpdateFragmentHc2 uses a sixth of the screen height, so a 1920 pixel tall screen gives
        // 320.
        centeredImage.setPadding(0, 0, 0, getImageHeight());
    }

    protected abstract int getHc2ImageId();

    protected abstract int getImageHeight();

    @Override
    public void showHcLiteImage() {
        setCenteredImage(getHcLiteImageId());
        centeredImage.setPadding(0, 0, 0, getImageHeight());
    }

    protected abstract int getHcLiteImageId();

    @Override
    public void showVersion(String version) {
        // The presenter passes the status's updater key here as the version text.
        hcVersionText.setText(version);
    }

    @Override
    public void showErrorDialog() {
        try {
            // If building or showing the dialog fails, the HudException goes to
            // BaseApplication.logException and no dialog appears.
            new HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog, R.string.hc_update_error).build().show();
        } catch (HudException e) {
            BaseApplication.logException(e);
        }
    }

    @Override
    public void hideSkipButton() {
        // INVISIBLE hides the button but keeps its space, so the surrounding layout does not
        // shift. Disabling it as well stops it from reacting to clicks.
        nextButton.setVisibility(View.INVISIBLE);
        nextButton.setEnabled(false);
    }

    @Override
    protected void createBody(LayoutInflater inflater, ViewGroup parent) {
        // Inflates straight into parent, so every later lookup searches rootView for ids from the
        // subclass's layout.
        inflater.inflate(getLayoutId(), parent);
        rootView.setBackgroundResource(getBackgroundId());

        hcVersionText = (TextView) rootView.findViewById(getVersionId());

        termsCheckBox = (CheckBox) rootView.findViewById(getTermsCheckId());
        updateButton = (Button) rootView.findViewById(getUpdateButtonId());
        nextButton = (Button) rootView.findViewById(getSkipButtonId());
        skipForWeekText = (TextView) rootView.findViewById(getSkipForWeekId());

        // Matches the update button to the checkbox's starting state, because the listener below
        // fires only on later changes.
        updateButton.setEnabled(termsCheckBox.isChecked());
        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateButton.setEnabled(isChecked);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter().onSkip();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter().onUpdate();
            }
        });

        // The terms and changelog views only report the tap; the presenter opens the matching
        // wizard step.
        rootView.findViewById(getTermsId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter().onTermsClicked();
            }
        });

        rootView.findViewById(getAcceptId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the accept view flips the checkbox. Through the listener above, that
                // also enables or disables the update button.
                termsCheckBox.setChecked(!termsCheckBox.isChecked());
            }
        });

        rootView.findViewById(getChangelogId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter().onChangelogClicked();
            }
        });

        skipForWeekText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter().onSkipForWeek();
            }
        });
    }


    @Override
    public void hideSkipForWeek() {
        // GONE removes this view and its space, unlike hideSkipButton, which keeps the space.
        skipForWeekText.setVisibility(View.GONE);
    }

    /**
     * Each id getter below returns a resource id that createBody looks up in the layout from
     * getLayoutId. An id missing from that layout makes findViewById return null.
     */
    protected abstract int getSkipForWeekId();

    protected abstract int getTermsId();

    protected abstract int getAcceptId();

    protected abstract int getChangelogId();

    protected abstract int getLayoutId();

    protected abstract int getBackgroundId();

    protected abstract int getVersionId();

    protected abstract int getTermsCheckId();

    protected abstract int getUpdateButtonId();

    protected abstract int getSkipButtonId();
}
