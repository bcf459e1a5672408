/*
 * Abstract screen that lists the wizard's configuration tasks and shows a progress subtitle, with
 * layout and icon resources left to subclasses. It takes a cached ConfigurationStatusPresenter,
 * gives it the flow state and a fresh StatusLoader, and then draws whatever the presenter pushes
 * through showStatus, enableConfigureButton and showApiError2. Each resume asks the presenter to
 * refresh, and configure clicks are forwarded to it. The button starts disabled and is enabled
 * only by enableConfigureButton.
 */
package com.ralmefen.hc_wizard.status;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.ralmefen.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.commons.views.hud.HudDialog.HudDialogBuilder;
import com.ralmefen.commons.views.hud.HudException;
import com.ralmefen.dispatch.results.UpdateTaskList;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.hc_wizard.status.adapter.StepAdapter;
import com.ralmefen.hc_wizard.status.model.StepItem;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.wireframe.SubflowFragment;

import java.util.Locale;

public abstract class ConfigurationStatusFragment extends BaseWizardFragment implements View.OnClickListener, ConfigurationStatusContracts.ConfigurationStatusView {

    private ListView stepList;
    private Button configureButton;

    @Override
    protected void bindPresenter(SubflowFragment failedState) {
        // The presenter must be assigned before the casts below, and it gets its state and model
        // before the base class binding runs.
        presenter = PresenterCache.getInstance().getPresenter(ConfigurationStatusPresenter.class);
        getConfigurationPresenter().attachState(failedState);
        getConfigurationPresenter().setModel(new StatusLoader());
        super.bindPresenter(failedState);
    }

    private ConfigurationStatusPresenter getConfigurationPresenter() {
        return (ConfigurationStatusPresenter) presenter;
    }

    @Override
    public void onClick(View v) {
        getConfigurationPresenter().onConfigureClick();
    }

    public abstract int getLayoutResId();

    public abstract int getStepListResId();

    public abstract int getConfigureButtonResId();

    public abstract int getActiveIconRes();

    public abstract int getInactiveIconRes();

    @Override
    protected void createBody(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(getLayoutResId(), container);
        // Views are looked up in the container the layout was just inflated into; the configure
        // button stays disabled until the presenter has shown a status.
        stepList = (ListView) container.findViewById(getStepListResId());
        configureButton = (Button) container.findViewById(getConfigureButtonResId());
        configureButton.setEnabled(false);
    }

    @Override
    protected void setupViews() {
        subtitle.setTextSize(14);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on configureButton having been found in createBody; clicks reach onClick, which
        // passes them to the presenter.
        configureButton.setOnClickListener(this);
    }

    @Override
    public void enableConfigureButton() {
        configureButton.setEnabled(true);
    }

    @Override
    public void showStatus(UpdateTaskList updateTaskList) {
        // A new adapter is built on every call; a null task list gives an empty list and a
        // subtitle of 0 of 0.
        stepList.setAdapter(new StepAdapter(getActivity(), StepItem.loadSteps(updateTaskList), getActiveIconRes(), getInactiveIconRes()));
        showStepsProgress(updateTaskList);
    }

    public void showStepsProgress(UpdateTaskList updateTaskList) {
        // Null counts as no steps, which lets showSubtitle show a zeroed progress before any
        // status arrives. For 2 done of 5, the begin string is formatted with 2 and 5 and wrapped
        // in a blue font tag, and the end string follows after a space.
        int completedSteps = updateTaskList != null ? updateTaskList.getDoneCount() : 0;
        int totalSteps = updateTaskList != null ? updateTaskList.getTaskCount() : 0;
        Spanned subtitleHtml = Html.fromHtml(String.format(Locale.ENGLISH, "<font color=\"#0090ff\">%s</font>", getString(R.string.wizard_steps_completed_begin, completedSteps, totalSteps)) + " " + getString(R.string.wizard_steps_completed_end));
        subtitle.setText(subtitleHtml);
    }

    @Override
    public void showTitle() {
        title.setText(R.string.wizard_configuration_status);
    }

    @Override
    public void showSubtitle() {
        showStepsProgress(null);
    }

    @Override
    public void showApiError2() {
        try {
            // A detached fragment has no activity to host the dialog, so nothing is shown.
            if (getActivity()==null) return;
            new HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog, R.string.api_error).build().show();
        } catch (HudException e) {
            BaseApplication.logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen re-reads the cached status and starts a new server load.
        getConfigurationPresenter().refresh();
    }
}
