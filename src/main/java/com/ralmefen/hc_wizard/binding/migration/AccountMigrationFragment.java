/*
 * Screen for the account-migration wizard step, where the user enters a login and password or
 * chooses to skip. Its form validator and cloud node provider come from injection in onCreate.
 * bindPresenter combines the cloud node provider with the wizard presenter into a
 * MigrationRemoteBinder and hands it to the cached AccountMigrationPresenter. Button presses go to
 * that presenter, which calls back into this view to prefill the login, show error dialogs and ask
 * for skip confirmation.
 */
package com.ralmefen.hc_wizard.binding.migration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralmefen.R;
import com.ralmefen.app.App;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.commons.views.RalmefenInputField;
import com.ralmefen.commons.views.FormValidator;
import com.ralmefen.commons.views.hud.HudAction;
import com.ralmefen.commons.views.hud.HudDialog;
import com.ralmefen.commons.views.hud.HudException;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.hc_wizard.BaseWizardFragment;
import com.ralmefen.hc_wizard.fibaroid.RalmefenIdLoginFragment;
import com.ralmefen.presenter.PresenterCache;
import com.ralmefen.wireframe.SubflowFragment;

import java.util.ArrayList;
import java.util.List;

public class AccountMigrationFragment extends BaseWizardFragment implements AccountMigrationContract.MigrationView {

	/**
	 * Assigned from outside through MigrationFragmentBinder, which writes these protected fields
	 * directly.
	 */
	protected FormValidator formController;
	protected CloudNodeProvider cloudNode;
	private Button nextButton;
	private TextView dontShowFidView;
	private RalmefenInputField loginField;
	private RalmefenInputField passwordField;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// createBody and bindPresenter dereference formController and cloudNode, which nothing in
		// this class assigns, so they depend on this injection having run.
		App.getInstance2().getComponent().inject(this);
	}

	@Override
	protected void bindPresenter(SubflowFragment subflow) {
		// The presenter is taken from PresenterCache rather than created here. A new
		// MigrationRemoteBinder is set as its model on every bind, and only then is the subflow
		// state attached.
		presenter = PresenterCache.getInstance().getPresenter(AccountMigrationPresenter.class);
		getPresenter().setModel(new MigrationRemoteBinder(getWizardPresenter(subflow), cloudNode));
		getPresenter().attachState(subflow);
	}

	private AccountMigrationContract.MigrationPresenter getPresenter() {
		return (AccountMigrationContract.MigrationPresenter) presenter;
	}

	@Override
	protected void createBody(LayoutInflater inflater, ViewGroup container) {
		inflater.inflate(R.layout.body_account_migration, container);

		nextButton = (Button) rootView.findViewById(R.id.nextButton);
		dontShowFidView = (TextView) rootView.findViewById(R.id.dontShowFID);
		loginField = (RalmefenInputField) rootView.findViewById(R.id.login);
		passwordField = (RalmefenInputField) rootView.findViewById(R.id.password);

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forwards the current text of both fields; the presenter saves them as
				// verification data before starting the bind request.
				getPresenter().onLoginRequested(loginField.getText(), passwordField.getText());
			}
		});
		dontShowFidView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getPresenter().onSkipRequested();
			}
		});

		// Links the next button to the login and password fields through the form validator.
		formController.bind(nextButton, loginField, passwordField);
	}

	@Override
	protected void setupViews() {

	}

	@Override
	public void showTitle() {
		title.setText(R.string.account_migration_title);
	}

	@Override
	public void showSubtitle() {
		subtitle.setText(R.string.account_migration_subtitle);
	}

	@Override
	public void onKeyboardShown(int keyboardHeight) {
		super.onKeyboardShown(keyboardHeight);
		// The centered image is hidden while the keyboard is up and shown again when the keyboard
		// hides.
		setCenteredImageVisible(false);
	}

	@Override
	public void onKeyboardHidden() {
		super.onKeyboardHidden();
		setCenteredImageVisible(true);
	}

	@Override
	public void setLogin(String login) {
		loginField.setText(login);
	}

	@Override
	public void showNetworkError() {
		// A HudException from building or showing the dialog is logged instead of being thrown.
		try {
			new HudDialog.HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog, R.string.hud_network_error)
					.setTitle(R.string.hud_title_error)
					.build().show();
		} catch (HudException e) {
			BaseApplication.logException(e);
		}
	}

	@Override
	public void showConnectionError() {
		// Uses the same text and title as showNetworkError, so a bind failure and an HC connection
		// failure look the same to the user.
		try {
			new HudDialog.HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog, R.string.hud_network_error)
					.setTitle(R.string.hud_title_error)
					.build().show();
		} catch (HudException e) {
			BaseApplication.logException(e);
		}
	}

	@Override
	public void confirmSkipMigration() {
		try {
			// Only the yes action calls onSkipConfirmed; the no action has an empty callback.
			new HudDialog.HudDialogBuilder(getActivity(), R.style.hc_wizard_dialog, getActivity().getResources().getString(R.string.skip_migration_hud_content))
					.setTitle(R.string.warning)
					.addAction(new HudAction(getActivity().getResources().getString(R.string.yes), new HudAction.ActionCallback() {
						@Override
						public void onClicked() {
							getPresenter().onSkipConfirmed();
						}
					}))
					.addAction(new HudAction(getActivity().getResources().getString(R.string.no), new HudAction.ActionCallback() {
						@Override
						public void onClicked() {}
					}))
					.build().show();
		} catch (HudException e) {
			BaseApplication.logException(e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The password is cleared on every resume, while the login text is kept.
		passwordField.setText("");
	}

	@Override
	protected String getAnalyticsName() {
		return "AccountMigrationFragment";
	}

	@Override
	protected List<View> getFocusableViews() {
		// Only the two input fields are reported as focusable views.
		List<View> views = new ArrayList<>();
		views.add(loginField);
		views.add(passwordField);
		return views;
	}

	@Override
	public String getHelpText() {
		// The help key is the RalmefenIdLoginFragment class name, so this step shares that screen's
		// help.
		return RalmefenIdLoginFragment.class.getName();
	}
}
