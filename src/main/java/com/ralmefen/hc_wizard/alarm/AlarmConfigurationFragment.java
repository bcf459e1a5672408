/*
 * Shows the wizard screen that asks whether to set an alarm PIN, passes its button taps to a
 * cached AlarmConfigurationPresenter, and shows the hint and network-error dialogs. bindPresenter
 * takes the presenter from PresenterCache, gives it a new AlarmConfigurationCommand model and
 * attaches the subflow, so the presenter can reach the server and navigate before any tap.
 * createBody inflates the layout into parent and finds the buttons there. It sets the background
 * and hint on rootView, so rootView must already exist when createBody runs.
 */
package com.ralmefen.hc_wizard.alarm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralmefen.R;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.customViews.HintView;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.commons.views.hud.HudDialog;
import com.ralmefen.commons.views.hud.HudException;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.hc_wizard.alarm.configuration.AlarmConfigurationCommand;
import com.ralmefen.hc_wizard.alarm.configuration.AlarmConfigurationContract;
import com.ralmefen.hc_wizard.alarm.configuration.AlarmConfigurationPresenter;
import com.ralmefen.hc_wizard.setup.ConfigurationStatusFragment;
import com.ralmefen.logging.Logger;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.wireframe.SubflowFragment;

public class AlarmConfigurationFragment extends BaseWizardFragment implements AlarmConfigurationContract.ConfigurationView {
	private Button noButton;
	private Button yesButton;
	private HintView hintView;

	@Override
	protected void bindPresenter(SubflowFragment subflow) {
		presenter = PresenterCache.getInstance().getPresenter(AlarmConfigurationPresenter.class);
		// A new AlarmConfigurationCommand is handed over on every bind, and it is the only route
		// this presenter has to the server.
		getPresenter().setModel(new AlarmConfigurationCommand());
		getPresenter().attachState(subflow);
	}

	/**
	 * Casts the field inherited from BaseWizardFragment to this screen's contract, so it works
	 * only after bindPresenter has stored an AlarmConfigurationPresenter.
	 */
	private AlarmConfigurationContract.ConfigurationPresenter getPresenter() {
		return (AlarmConfigurationContract.ConfigurationPresenter) presenter;
	}

	@Override
	protected void createBody(LayoutInflater inflater, ViewGroup parent) {
		inflater.inflate(R.layout.body_alarm_configure, parent);
		noButton = (Button) parent.findViewById(R.id.noButton);
		// "No" finishes the alarm configuration without setting a PIN
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getPresenter().onConfirm();
			}
		});
		yesButton = (Button) parent.findViewById(R.id.yesButton);
		// "Yes" moves on to the PIN setup step
		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getPresenter().onCancel();
			}
		});
		// The background and the hint belong to rootView, not to the body inflated into parent.
		rootView.setBackgroundResource(R.drawable.wizard_bg_2);
		hintView = (HintView) rootView.findViewById(R.id.hint);
		hintView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showHint();
			}
		});
	}

	/**
	 * Records a hint event under this screen's analytics name, then builds and shows the alarm
	 * configuration hint dialog; if the builder throws HudException, the error is only logged and
	 * no dialog appears.
	 */
	private void showHint() {
		AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.WIZARD, AnalyticsManager.EventAction.HINT, getAnalyticsName());
		HudDialog.HudDialogBuilder hudDialogBuilder;
		try {
			hudDialogBuilder = new HudDialog.HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog,
					getActivity().getResources().getString(R.string.alarm_configuration_hud_body));
			HudDialog dialog = hudDialogBuilder.setTitle(R.string.alarm_configuration_hud_title).build();
			dialog.show();
		} catch (HudException e) {
			Logger.logWizard("select hc dialog error: " + e);
		}
	}

	@Override
	protected String getAnalyticsName() {
		// This label is sent with the hint analytics event.
		return "AlarmConfigurationFragment";
	}

	@Override
	protected void setupViews() {
		setCenteredImage(R.drawable.wizard_hc2_alarm);
	}

	/**
	 * Both keyboard callbacks are empty, so the hint stays visible whether or not the keyboard is
	 * shown.
	 */
	@Override
	public void onKeyboardShown(int keyboardSize) {

	}

	@Override
	public void onKeyboardHidden() {

	}

	@Override
	public void showTitle() {
		title.setText(R.string.alarm_configuration_title);
	}

	@Override
	public void showSubtitle() {
		subtitle.setText(R.string.alarm_configuration_subtitle);
	}

	@Override
	public String getHelpText() {
		// Returns the canonical class name of ConfigurationStatusFragment, not a readable help
		// text.
		return ConfigurationStatusFragment.class.getCanonicalName();
	}

	/**
	 * The presenter calls this after a failed request or status fetch, once it has hidden the
	 * loading dialog; a HudException from the builder goes to BaseApplication.logException
	 * instead.
	 */
	@Override
	public void showNetworkError() {
		try {
			new HudDialog.HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog, R.string.hud_network_error)
					.setTitle(R.string.hud_title_error)
					.build()
					.show();
		} catch (HudException e) {
			BaseApplication.logException(e);
		}
	}

}
