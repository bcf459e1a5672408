/*
 * Shows the wizard screen where the user enters the alarm PIN; a PinInput reports each change to
 * AlarmPinPresenter, which enables the next button only for a complete PIN and sends that PIN on
 * submit. The PIN listener is attached in onResume and removed in onPause. onResume also pushes
 * the field's current value to the presenter, so the button state matches input kept across a
 * pause. While the keyboard is up the hint is hidden, and it comes back once the keyboard goes
 * away.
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
import com.ralmefen.hc_wizard.alarm.pin.AlarmPinCommand;
import com.ralmefen.hc_wizard.alarm.pin.AlarmPinContract;
import com.ralmefen.hc_wizard.alarm.pin.AlarmPinPresenter;
import com.ralmefen.hc_wizard.custom_views.PinInput;
import com.ralmefen.hc_wizard.custom_views.PinInputListener;
import com.ralmefen.logging.Logger;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.wireframe.SubflowFragment;

public class AlarmPinFragment extends BaseWizardFragment implements AlarmPinContract.PinView {
	private Button nextButton;
	private HintView hintView;
	private PinInput pinInput;

	@Override
	protected void bindPresenter(SubflowFragment subflow) {
		presenter = PresenterCache.getInstance().getPresenter(AlarmPinPresenter.class);
		// The setting id 2 is stored by AlarmPinCommand and passed unchanged into SetPinAction.
		getPresenter().setModel(new AlarmPinCommand(2));
		getPresenter().attachState(subflow);
	}

	private AlarmPinContract.PinPresenter getPresenter() {
		return (AlarmPinContract.PinPresenter) presenter;
	}

	@Override
	protected void createBody(LayoutInflater inflater, ViewGroup parent) {
		inflater.inflate(R.layout.body_alarm_pin, parent);
		// Only the lookup happens here; the listener is attached in onResume, so no change reaches
		// the presenter before then.
		pinInput = (PinInput) parent.findViewById(R.id.pinInput);

		nextButton = (Button) parent.findViewById(R.id.nextButton);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// onSubmit sends the PIN the presenter last received through onPinChanged, not a
				// fresh read of pinInput.
				getPresenter().onSubmit();
			}
		});
		rootView.setBackgroundResource(R.drawable.wizard_bg_1);
		hintView = (HintView) rootView.findViewById(R.id.hint);
		hintView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showHint();
			}
		});
	}

	private void showHint() {
		AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.WIZARD, AnalyticsManager.EventAction.HINT, getAnalyticsName());
		HudDialog.HudDialogBuilder hudDialogBuilder;
		try {
			hudDialogBuilder = new HudDialog.HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog,
					getActivity().getResources().getString(R.string.alarm_pin_hud_body));
			HudDialog dialog = hudDialogBuilder.setTitle(R.string.alarm_pin_hud_title).build();
			dialog.show();
		} catch (HudException e) {
			Logger.logWizard("select hc dialog error: " + e);
		}
	}

	@Override
	protected void setupViews() {
	}

	/**
	 * Hides the keyboard once the PIN is complete, then always forwards the value so the presenter
	 * can enable or disable next.
	 */
	PinInputListener pinListener = new PinInputListener() {
		@Override
		public void onPinChanged(String newPin, boolean complete) {
			BaseApplication.logCustom("pin", "onPinChanged");
			if (complete) {
				hideKeyboard();
			}
			getPresenter().onPinChanged(newPin, complete);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		pinInput.setPinInputListener(pinListener);
		// No change event fires for a PIN already in the field, so this pushes it once; for
		// example, a complete PIN left from before a pause enables next right away.
		getPresenter().onPinChanged(pinInput.getPin(), pinInput.isPinComplete());
	}

	@Override
	public void onPause() {
		// The listener is cleared before super.onPause, so no PIN change reaches the presenter
		// while the screen is paused.
		pinInput.setPinInputListener(null);
		super.onPause();
	}

	@Override
	protected String getAnalyticsName() {
		return "Wizard - alarm PIN configuration";
	}

	@Override
	public void showTitle() {
		title.setText(R.string.alarm_pin_title);
	}

	@Override
	public void showSubtitle() {
		subtitle.setText(R.string.alarm_pin_body);
	}

	@Override
	public void disableNext() {
		nextButton.setEnabled(false);
	}

	@Override
	public void enableNext() {
		nextButton.setEnabled(true);
	}

	@Override
	public void onKeyboardShown(int keyboardSize) {
		// super runs before the hint is hidden here, while onKeyboardHidden restores the hint
		// before calling super.
		super.onKeyboardShown(keyboardSize);
		hintView.setVisibility(View.GONE);
	}

	@Override
	public void onKeyboardHidden() {
		hintView.setVisibility(View.VISIBLE);
		super.onKeyboardHidden();
	}
}
