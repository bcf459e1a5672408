/*
 * Drives the migration step. It prefills the saved login, binds remote access to the Ralmefen ID
 * with the entered credentials, and then either runs the HC search-and-connect flow or
 * auto-connects, depending on whether the wizard state reports the cloud as ready. Skipping first
 * checks remote access for the cloud credentials' email and, when access is granted, joins the
 * same path. Each outcome finishes the subflow, names the next wizard item or shows an error
 * dialog.
 */
package com.ralmefen.hc_wizard.binding.migration;

import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager.EventAction;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager.EventCategory;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.finder.FoundHc;
import com.ralmefen.hc_wizard.AuthForbiddenException;
import com.ralmefen.hc_wizard.HcConnector;
import com.ralmefen.hc_wizard.binding.HcLoginContract;
import com.ralmefen.hc_wizard.binding.LoginCredentials;
import com.ralmefen.hc_wizard.flow.WizardState;
import com.ralmefen.logging.Logger;
import com.ralmefen.presenter.BasePresenter;
import com.ralmefen.wireframe.SimpleNamedItem;

public class AccountMigrationPresenter extends BasePresenter<MigrationRemoteBinder, AccountMigrationContract.MigrationView>
		implements AccountMigrationContract.MigrationPresenter<MigrationRemoteBinder> {

	/**
	 * Read from the error handler's guard in render, and every handler below dereferences it, so
	 * render must run first.
	 */
	private WizardState wizardState;

	@Override
	protected void render() {
		wizardState = (WizardState) errorHandler.getGuard();
		getView().showTitle();
		getView().showSubtitle();
		showSavedLogin();
	}

	private void showSavedLogin() {
		// The login is prefilled only when verification data exists, such as credentials stored by
		// an earlier onLoginRequested; the password is never restored.
		if (wizardState.getVerificationData() != null) {
			getView().setLogin(wizardState.getVerificationData().getEmail());
		}
	}

	@Override
	public void onLoginRequested(String login, String password) {
		getView().showLoadingDialog();
		// Credentials are saved before the bind call, so they stay in the wizard state even when
		// binding fails and are shown again by showSavedLogin.
		wizardState.setVerificationData(new LoginCredentials(login, password));

		model.bindRaWithRalmefenId(login, password, new MigrationRemoteBinder.RaBindCallback() {
			@Override
			public void onBound() { proceedToBinding(); }

			@Override
			public void onBindFailed() {
				getView().hideLoadingDialog();
				getView().showNetworkError();
				AnalyticsManager.getInstance().trackEventNow(EventCategory.WIZARD, EventAction.BINDING_ERROR, "AccountMigrationFragment");
			}
		});
	}

	private void proceedToBinding() {
		// With the cloud ready, the search flow decides the next wizard step; otherwise a direct
		// auto-connect either finishes the subflow or shows a connection error.
		if(wizardState.isCloudReady()) {
			runRalmefenIdFlow();
		} else {
			model.autoConnectHc(ConnectionManager.getInstance(), new MigrationRemoteBinder.AutoConnectCallback() {
				@Override
				public void onConnected() {
					getView().hideLoadingDialog();
					errorHandler.finishSubflow();
				}

				@Override
				public void onConnectFailed() {
					getView().hideLoadingDialog();
					getView().showConnectionError();
				}
			});
		}
	}

	private void runRalmefenIdFlow() {
		// Every outcome hides the loading dialog. One found HC and several HCs lead to named
		// wizard items, a ready system finishes the subflow, and an error loads the HC before
		// choosing the error route.
		wizardState.getWizardHelper().searchAndConnect(wizardState.isEmailVerified(), new HcConnector.HcSearchCallback() {
			@Override
			public void onHcFound(FoundHc hc) {
				getView().hideLoadingDialog();
				wizardState.loadHcSystem(hc);
				errorHandler.setNamedItem(new SimpleNamedItem("SINGLE_HC_FOUND"));
			}

			@Override
			public void onSystemReady(HcSystem systemEntity) {
				getView().hideLoadingDialog();
				errorHandler.finishSubflow();
			}

			@Override
			public void onMultipleHcs() {
				getView().hideLoadingDialog();
				errorHandler.setNamedItem(new SimpleNamedItem("LOGGED_TO_RALMEFEN_ID_AND_ACCOUNT_BINDED"));
			}

			@Override
			public void onHcError(Exception ex, FoundHc hc) {
				getView().hideLoadingDialog();
				wizardState.loadHcSystem(hc);
				handleBindingFailure(ex);
			}
		});
	}

	private void handleBindingFailure(Exception ex) {
		// Only a forbidden-auth error while the cloud is ready is flagged as a binding error with
		// its own wizard item; every other error finishes the subflow with no error flag.
		if(wizardState.isCloudReady() && ex instanceof AuthForbiddenException) {
			wizardState.setError(WizardState.ErrorType.BINDING_ERROR);
			errorHandler.setNamedItem(new SimpleNamedItem("BINDING_ERROR"));
		} else {
			errorHandler.finishSubflow();
		}
	}

	@Override
	public void onSkipRequested() {
		AnalyticsManager.getInstance().trackEventNow(EventCategory.WIZARD, EventAction.SHOW_SKIP_HUD, "AccountMigrationFragment");
		getView().confirmSkipMigration();
	}

	@Override
	public void onSkipConfirmed() {
		getView().showLoadingDialog();
		AnalyticsManager.getInstance().trackEventNow(EventCategory.RALMEFEN_ID, EventAction.SKIP_MIGRATION, "");

		// Skipping still needs remote access for the cloud credentials' email; only when access is
		// granted does the flow continue into the same binding path a login takes.
		wizardState.getFlowController().checkRemoteAccessCallback(wizardState.getCloudCredentials().getEmail(), new HcLoginContract.RemoteAccessCallback() {
			@Override
			public void onAccessGranted() {
				proceedToBinding();
			}

			@Override
			public void onAccessDenied() {
				getView().hideLoadingDialog();
				getView().showNetworkError();
				AnalyticsManager.getInstance().trackEventNow(EventCategory.WIZARD, EventAction.BINDING_ERROR, "AccountMigrationFragment");
				Logger.logApiRalmefenId("FAIL: creating fake RA account");
			}
		});
	}
}
