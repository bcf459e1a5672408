/*
 * Drives the start and connection wizard as a small page state machine. pageState picks which
 * pre-inflated page view showCurrentPage() swaps into rootView: 3 finder, 4 connect to a chosen
 * system, 5 edit details, 7 not connected, 8 central finder. applyPageState() then binds that
 * page's buttons and fields and records lastPageState, which handleBackPress() uses to choose the
 * previous page. Button listeners create or update HcSystem entries in ConnectionManager, start
 * autoConnect on the activity and later receive onConnectionResult(), which shows an error, falls
 * back to the not connected page or navigates on.
 */
package com.ralmefen.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmefen.DebugActivity;
import com.ralmefen.NavigationActivity;
import com.ralmefen.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.api.HcCommunicationManager;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.customViews.EditTextExtended;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.event.names.PortRedirectEvent;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.model.hc_system.HcSystemFactoryHolder;
import com.ralmefen.commons.CommonUtils;
import com.ralmefen.commons.views.FormValidator;
import com.ralmefen.alarm.dialogs.DialogContainer;
import com.ralmefen.dispatch.actions.ResultSyncAction;
import com.ralmefen.dispatch.results.SettingsInfo;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.ClientException;

public class StartFragment extends ServerChooserFragment {

	/**
	 * Page currently requested; showCurrentPage and applyPageState both branch on it, and any
	 * value other than 3, 4, 5, 7 or 8 shows no page.
	 */
	int pageState = 0;
	/**
	 * Page whose setup last ran, written at the end of applyPageState; handleBackPress maps it to
	 * the page to return to.
	 */
	int lastPageState = 0;
	protected ViewGroup finderView;
	protected ViewGroup connectDetailsView;
	protected ViewGroup connectSpecificView;
	protected ViewGroup notConnectedView;
	protected ViewGroup centralFinderView;
	protected LayoutInflater layoutInflater;
	protected HcSystem selectedSystem;
	/**
	 * Set in onActivityCreated and read only by a log line in onConnectionResult.
	 */
	private boolean activityCreated = false;
	/**
	 * System added through the details page; initEditDetails reuses it when no system is selected.
	 */
	protected HcSystem connectedSystem;

	/**
	 * Skips a null system; otherwise sends the redirecting-ports flag as the text "true" or
	 * "false".
	 */
	private static void logRedirectingPorts(HcSystem system) {
		if (system == null) {
			return;
		}
		AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.HC, PortRedirectEvent.USER_IS_REDIRECTING_PORTS
				,String.valueOf(system.isUserRedirectingPorts()));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layoutInflater = inflater;
		// The views are built only on the first call, so a recreated view keeps its page and
		// listeners.
		if (rootView == null) {
			rootView = (ViewGroup) inflater.inflate(R.layout.fragment_empty, container, false);
			initViews();
			// With the base value 0, showCurrentPage adds nothing, applyPageState binds nothing
			// and lastPageState becomes 0 until onResume picks a real page.
			pageState = receiveServerReplies();
			showCurrentPage();
			updatePage();
			getDebugActivity().startFragmentReady = true;

			startSearch();
		}
		return rootView;
	}

	/**
	 * Hook that sets the starting page state; it returns 0 here.
	 */
	protected int receiveServerReplies() {
		return 0;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activityCreated = true;
	}

	public void initViews() {
		// Only ManageServersFragment gets a view for page 8; for other instances centralFinderView
		// stays null.
		if (this instanceof ManageServersFragment) {
			centralFinderView = (ViewGroup) layoutInflater.inflate(R.layout.start_finder, rootView, false);
		}

		// Every page is inflated without attaching it to rootView; showCurrentPage attaches one at
		// a time.
		finderView = (ViewGroup) layoutInflater.inflate(R.layout.start_finder, rootView, false);
		finderView.findViewById(R.id.fragmentContent).setVisibility(View.VISIBLE);

		connectDetailsView = (ViewGroup) layoutInflater.inflate(R.layout.start_connect_details, rootView, false);

		connectSpecificView = (ViewGroup) layoutInflater.inflate(R.layout.start_connect_specific, rootView, false);

		notConnectedView = (ViewGroup) layoutInflater.inflate(R.layout.start_not_connected, rootView, false);

	}

	public View showCurrentPage() {
		// Whatever view under rootView carries the fragmentContent id is removed first, so only
		// one page is shown at a time.
		View oldContent = rootView.findViewById(R.id.fragmentContent);
		if (oldContent != null) {
			ViewGroup rootParent = (ViewGroup) oldContent.getParent();
			rootParent.removeView(oldContent);
		}

		ViewGroup newContent = null;
		if (pageState == 3) {
			newContent = finderView;
		} else if (pageState == 4) {
			newContent = connectSpecificView;
		} else if (pageState == 5) {
			newContent = connectDetailsView;
		} else if (pageState == 7) {
			newContent = notConnectedView;
		} else if (pageState == 8) {
			newContent = centralFinderView;
		} else {
			// Unknown states leave rootView empty of page content and return null.
			return null;
		}

		// The page is added as the last child of rootView.
		rootView.addView(newContent, rootView.getChildCount());

		return newContent;
	}

	public void onViewReady() {
	}

	/**
	 * Exceptions from page setup are logged rather than thrown, so a failed bind leaves the page
	 * visible without crashing.
	 */
	public void updatePage() {
		try {
			applyPageState();
		} catch (Exception e) {
			BaseApplication.logException(e);
		}
	}

	protected void applyPageState() {
		if (pageState == 3) {
			showFinder();
		} else if (pageState == 4) {
			initConnectSpecific();
		} else if (pageState == 5) {
			initEditDetails();
		} else if (pageState == 7) {
			initCentralPage();
		} else if (pageState == 8) {
			createBroadcastSocket();
		}

		lastPageState = pageState;
	}

	protected void createBroadcastSocket() {
	}

	@Override
	public boolean handleBackPress() {
		switch (lastPageState) {
		case 5:
			pageState = 3;
			break;
		case 7:
			pageState = 3;
			break;
		case 3:
			pageState = 4;
			break;
		case 4:
			return true;
		}

		refreshPage();
		return true;
	}

	protected void showFinder() {
		setupViews();
	}

	/**
	 * A system picked in the finder becomes the selection and opens page 4 for its login data.
	 */
	public void postServer(HcSystem hcSystem) {
		selectedSystem = hcSystem;
		pageState = 4;
		refreshPage();
	}

	@Override
	protected boolean isReady() {
		return true;
	}

	public void isConnected(HcSystem hcSystem) {
	}

	@Override
	protected int getTitleResId() {
		return R.string.MAIN_VIEW_TITLE;
	}

	public void showConnectDetails() {
		pageState = 5;
		refreshPage();
	}

	protected void initConnectSpecific() {
		// Holds a display string, not a resource id; it defaults to the edit text and becomes the
		// add text for an unknown serial.
		String titleResId = getDebugActivity().getString(R.string.edit_hc_data);
		if(selectedSystem == null) {
			// With no selection, the system currently set in ConnectionManager is used.
			selectedSystem = ConnectionManager.getCurrentSystem();
		}
		if(!ConnectionManager.getInstance().containsHcSerial(selectedSystem)) {
			titleResId = getDebugActivity().getString(R.string.add_hc);
		}else{
			// A known serial is swapped for the stored instance, so the credential edits below go
			// to the saved system.
			selectedSystem = ConnectionManager.getInstance().findHcSystemBySerial(selectedSystem.getHcSerial());
		}

		TextView title = (TextView) rootView.findViewById(R.id.startScreenTitle);
		title.setText(titleResId + "\n" + selectedSystem.getNameOrSerial());

		final EditText login = SettingsFragment.bindLocalLogin(rootView, this, selectedSystem);

		final EditText password = SettingsFragment.bindLocalPassword(rootView, this, selectedSystem);

		// Empty fields are prefilled from the app config defaults.
		if (login.getText().toString().length() == 0)
			login.setText(BaseApplication.getConfig().getDefaultLogin());

		if (password.getText().toString().length() == 0)
			password.setText(BaseApplication.getConfig().getDefaultPassword());

		initStartFindButton();

		rootView.findViewById(R.id.startAddServerButton).setOnClickListener(view -> {
			pageState = 5;
			refreshPage();
		});

		View.OnClickListener nextFragmentListener = v -> {
			BaseApplication.logCustom("HcSystem", "adding new one clicked button initConnectSpecific");
			// Unsupported serials stop here with the not supported message before any validation.
			if (CommonUtils.isUnsupportedSerial(selectedSystem.getSerializedName())) {
				getDebugActivity().showHc3NotSupported();
				return;
			}

			// A true result from the empty check ends the click without connecting.
			if (SettingsFragment.validateNotEmpty(getDebugActivity(), login, password)) {
				return;
			}
			String loginString = login.getText().toString();
			String passwordString = password.getText().toString();
			// An unknown serial gets a new system built from the typed credentials and the
			// selected system's IP and serial. A known serial only has its local credentials
			// replaced.
			if(!ConnectionManager.getInstance().containsHcSerial(selectedSystem)){
				selectedSystem = createSystem(loginString, passwordString);
				ConnectionManager.getInstance().addHcSystem(selectedSystem); //We add selected Server

			}else{
				selectedSystem.setLocalLoginAndPassword(loginString,passwordString);
			}
			BaseApplication.logCustom("HcSystem", "set Active Server from StartFragment");
			ConnectionManager.getInstance().connectToHc(selectedSystem.getSerializedName());
			// With no local IP, null or empty, the system is flagged as remote.
			if(selectedSystem.getHcIp() == null || selectedSystem.getHcIp().equals("")){
				selectedSystem.setInRemote(true);
			}
			logRedirectingPorts(selectedSystem);
			// The cancel flag is cleared before autoConnect so this new attempt is not treated as
			// cancelled.
			getDebugActivity().connectionCancelled = false;
			getDebugActivity().autoConnect(StartFragment.this, selectedSystem);
		};

		Button nextButton = (Button) rootView.findViewById(R.id.startNextButton);
		nextButton.setOnClickListener(nextFragmentListener);

	}


	/**
	 * Copies IP and serial from selectedSystem, so that field must be set before the call, and
	 * passes an empty string as the last argument.
	 */
	private HcSystem createSystem(String loginString, String passwordString) {
		HcSystem newOne = HcSystemFactoryHolder.getInstance().createWithDetails(loginString, passwordString, selectedSystem.getHcIp(),selectedSystem.getHcSerial(), "");
		BaseApplication.logCustom("HcSystem",  "new hcSystem: " + newOne);
		return newOne;
	}

	public void initStartFindButton() {
		// Any page that shows the find button sends the user to the finder page (3).
		rootView.findViewById(R.id.startFindButton).setOnClickListener(view -> {
			BaseApplication.logCustom("\n" +
					"                                    StartFragment.this.showNextPage();\n" +
					"                                    StartFragment.this.initNextPage();", "initStartFindButton");
			pageState = 3;
			refreshPage();
		});
	}

	/**
	 * Clears the selection and shows the find button instead of the delete button, as the details
	 * page expects.
	 */
	protected void createReceivePacket() {
		selectedSystem = null;
		rootView.findViewById(R.id.startFindButton).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.startDeleteButton).setVisibility(View.GONE);
	}

	protected void initEditDetails() {
		createReceivePacket();

		// createReceivePacket has just cleared selectedSystem, so this is true when the method
		// runs, which selects the next button text and the add title below.
		boolean createNewHc = selectedSystem == null;

		// When connectedSystem exists it is bound into the fields instead of an empty form, and
		// bindSystem gets false as its last argument.
		boolean createNewHcFinalCheck = createNewHc && connectedSystem != null;

		if (createNewHcFinalCheck)
			selectedSystem = connectedSystem;

		final EditTextExtended name = (EditTextExtended) rootView.findViewById(R.id.startCentralName);
		final TextView nameText = (TextView) rootView.findViewById(R.id.startCentralNameTextView);

		final EditTextExtended ip = (EditTextExtended) rootView.findViewById(R.id.startLocalIp);

		SettingsFragment.bindSystem(name, nameText, ip, selectedSystem, !createNewHcFinalCheck);

		final EditText login = SettingsFragment.bindLocalLogin(rootView, this, selectedSystem);

		final EditText password = SettingsFragment.bindLocalPassword(rootView, this, selectedSystem);

		TextView title = (TextView) rootView.findViewById(R.id.startScreenTitle);

		initStartFindButton();

		Button nextButton = (Button) rootView.findViewById(R.id.startNextButton);

		if (createNewHc) {
			nextButton.setText(R.string.next);
			title.setText(R.string.add_hc);
		} else {
			nextButton.setText(R.string.save);
			title.setText(R.string.edit_hc_data);
		}

		View.OnClickListener listener = v -> {
			// The button first builds a system from the IP and name fields and asks it for its
			// settings. Validation and saving happen only in the success callback.
			HcSystem createSystem = HcSystemFactoryHolder.getInstance().createFromIpAndSerial(ip.getText().toString(), name.getText().toString());
			HcCommunicationManager.getInstance().execute(new ResultSyncAction(), createSystem, new ResponseCallback() {

				@Override
				public void onSuccess(Object obj) {
					handleSettings((SettingsInfo) obj);
				}

				public void handleSettings(SettingsInfo settings) {
					// The serial checked here comes from the settings that were returned, not from
					// the form.
					if (CommonUtils.isUnsupportedSerial(settings.getSerialNumber())) {
						getDebugActivity().showHc3NotSupported();
						return;
					}
					// A true result from credential validation stops the save.
					if (SettingsFragment.validateCredentials(getDebugActivity(), name, ip, login, password)) {
						return;
					}

					String loginString = login.getText().toString();
					String passwordString = password.getText().toString();
					// createNewHc was captured when the page was set up, so a click always follows
					// that add or edit mode. Adding runs onNewSystemConnected, and with it
					// autoConnect, before the system is added to ConnectionManager and connected.
					if(createNewHc){
						selectedSystem = createSystemFromFields(loginString, passwordString, ip, name);
						onNewSystemConnected();
						BaseApplication.logCustom("HcSystem createNEw", selectedSystem.toString());
						ConnectionManager.getInstance().addHcSystem(selectedSystem);
						ConnectionManager.getInstance().connectToHc(selectedSystem.getSerializedName());
					}else{
						saveLocalLogin(loginString, passwordString);
					}
					logRedirectingPorts(selectedSystem);
				}

				@Override
				public void onFailure(Object error) {
					// The callback can arrive after the fragment is detached, so the toast is
					// shown only when a context exists.
					if (getContext() != null) {
						Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
					}
				}
			});
		};

		nextButton.setOnClickListener(listener);

		rootView.findViewById(R.id.startDeleteButton).setOnClickListener(view -> {
			onViewReady();
		});

		FormValidator f = new FormValidator();
		// Ties the next button to the name, login and password fields.
		f.bind(nextButton, name, login, password);

	}

	/**
	 * Remembers the new system, so a later visit to the details page reuses it, starts autoConnect
	 * and records a new-system analytics event.
	 */
	private void onNewSystemConnected() {
		connectedSystem = selectedSystem;
		getDebugActivity().autoConnect(StartFragment.this, selectedSystem);
		AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.HC, AnalyticsManager.EventAction.CONNECT_NEW_HC,"");
	}

	/**
	 * Saves the edited credentials and flushes pending analytics. It then calls handleBackPress,
	 * where lastPageState is 5 on the details page, so the user returns to the finder (3).
	 */
	private void saveLocalLogin(String loginString, String passwordString) {
		selectedSystem.setLocalLoginAndPassword(loginString, passwordString);
		AnalyticsManager.getInstance().flushPending();
		handleBackPress();
	}

	/**
	 * Assigns selectedSystem itself as well as returning it; the IP and name come from the fields
	 * and an empty string is passed for the serial.
	 */
	private HcSystem createSystemFromFields(String loginString, String password,
											EditTextExtended ip, EditTextExtended name) {
		String localIp = ip.getText().toString();
		selectedSystem = HcSystemFactoryHolder.getInstance().createWithDetails(loginString, password, localIp,"",name.getText().toString());

		return selectedSystem;
	}

	public void onConnectionResult(Boolean success, ApiException ex, String errorMessage) {
		BaseApplication.logCustom("HcSystem connection", ex.toString() + " | " + errorMessage );
		// A ClientException goes to the credentials page with an error dialog and skips the
		// navigation below.
		if (ex instanceof ClientException) {
			showWrongCredentials();
		} else {
			if (success) {
				// After success, a user who is not logged in has the current system added to the
				// saved list.
				if (backendSettings.isLoggedIn()) {
					BaseApplication.logNoopO("StartFragment: " + activityCreated);
				} else {
					ConnectionManager.getInstance().addHcSystem(ConnectionManager.getCurrentSystem());
				}
			} else {
				// After a failure the not connected page is shown, and navigation still runs
				// afterwards.
				pageState = 7;
				refreshPage();
			}

			navigateAfterLogin();
		}
	}

	/**
	 * Returns to page 4 and redraws it before the dialog opens. If anything throws, the exception
	 * is logged and a toast is shown instead.
	 */
	private void showWrongCredentials() {
		try {
			DebugActivity view = DebugActivity.loadView();
			DialogContainer dialogs = view.navigationState;
			pageState = 4;
			showCurrentPage();
			updatePage();
			dialogs.showResourcesWithCallback(R.string.authorization, R.string.CONFIGURATION_VIEW_WRONG_LOGIN_OR_PASSWORD2, null);
		} catch (Exception ex) {
			com.crashlytics.android.Crashlytics.logException(ex);
			showErrorMessage();
		}
	}

	/**
	 * Shows the wrong credentials toast and reports any failure through the activity's secondary
	 * helper.
	 */
	private void showErrorMessage() {
		try {
			BaseApplication.getInstance().showToast(R.string.CONFIGURATION_VIEW_WRONG_LOGIN_OR_PASSWORD2).show();
		} catch (Exception e) {
			DebugActivity.loadView().getSecondaryHelper().reportError(e);
		}
	}

	/**
	 * Clears the loading state. It then shows the settings page when content is ready, otherwise
	 * MainFragment when the wizard is hidden, and otherwise does nothing.
	 */
	private void navigateAfterLogin() {
		BaseActivity.getBaseInstance2().setLoading(false);

		DebugActivity dActivivity = (DebugActivity) BaseActivity.getBaseInstance2();
		if (dActivivity.isContentReady()) {
			dActivivity.showFragment(NavigationActivity.SETTINGS_PAGE, SettingsFragment.class);
		} else if (!dActivivity.isWizardVisible()) {
			dActivivity.showFragmentInStack(0, MainFragment.class, true);
		}
	}

	protected void initCentralPage() {
		finderView.findViewById(R.id.fragmentContent).setVisibility(View.VISIBLE);

		// Retry reconnects the current system when it has a serial. Without one it stays on page
		// 7, and only the view is swapped, without rebinding.
		rootView.findViewById(R.id.startRefreshButton).setOnClickListener(view -> {
			selectedSystem = ConnectionManager.getCurrentSystem();
			if (selectedSystem.getHcSerial() != null) {
				getDebugActivity().connectionCancelled = false;
				getDebugActivity().autoConnect(StartFragment.this, selectedSystem);
			} else {
				pageState = 7;
				showCurrentPage();
			}

		});

		rootView.findViewById(R.id.startEditButton).setOnClickListener(view -> {
			// Without a selection or a serial the details form (5) opens, otherwise the login page
			// for the selection (4).
			if (selectedSystem == null || selectedSystem.getHcSerial() == null) {
				pageState = 5;
			} else {
				pageState = 4;
			}

			refreshPage();
		});
	}

	@Override
	public void onResume() {
		BaseApplication.logCustom("HcSystem", "StartFragment onResume: " + backendSettings.isLoggedIn());
		// Refresh mode takes priority. Next, a logged-in user with a pending connection gets the
		// current system loaded, except on ManageServersFragment. Otherwise the page depends on
		// saved servers: none opens the finder (3), and any opens the not connected page (7).
		if (backendSettings.isRefreshDataMode() && this instanceof StartFragment) {
			refreshCurrentSystem();
		} else if (backendSettings.isLoggedIn() && isConnectionPending()) {
			BaseApplication.logCustom("HcSystem", "onResume:getJsonFromHC");
			if (!(this instanceof ManageServersFragment) && !(this instanceof StartFragment)) {
				BaseApplication.logCustom("HcSystem", "onResume:nothing");
			} else {
				if (!(this instanceof ManageServersFragment)) {
					loadCentralSystem();
				}
			}
		} else {
			if (ConnectionManager.getInstance().getSavedServers().isEmpty()) {
				BaseApplication.logCustom("HcSystem", "showing finder");
				pageState = 3;
				showCurrentPage();
				updatePage();
			} else {
				BaseApplication.logCustom("HcSystem", "showing not_connected");
				pageState = 7;
				showCurrentPage();
				updatePage();
			}
		}
		// The base onResume runs after the page has been chosen.
		super.onResume();
	}

	/**
	 * Any connection type other than 1 counts as pending.
	 */
	protected boolean isConnectionPending() {
		return getDebugActivity().connectionMonitor.getConnectionType() != 1;
	}

	private void refreshCurrentSystem() {
		// The flag is cleared first, so one refresh request triggers a single reconnect.
		backendSettings.setRefreshDataMode(false);
		((BaseActivity) getActivity()).setWizardShown(true);
		selectedSystem = ConnectionManager.getCurrentSystem();
		BaseApplication.logCustom("HcSystem refresh", "currentHc: "+selectedSystem );
		if (selectedSystem.getHcSerial() !=  null) {
			getDebugActivity().autoConnect(StartFragment.this, selectedSystem);
		} else {
			BaseApplication.logCustom("HcSystem refresh", "showing not_connection");
			pageState = 7;
			showCurrentPage();
		}
	}

	/**
	 * Connects and autoConnects only when the current system has a serial; otherwise the page is
	 * left unchanged.
	 */
	private void loadCentralSystem() {
		selectedSystem = ConnectionManager.getCurrentSystem();
		if (selectedSystem.getHcSerial() !=null) {
			ConnectionManager.getInstance().connectToHc(selectedSystem.getSerializedName());
			getDebugActivity().autoConnect(StartFragment.this, selectedSystem);
		}
	}

	/**
	 * Hides the keyboard, swaps in the page for pageState and binds it. Call this after any change
	 * to pageState.
	 */
	protected void refreshPage() {
		View currentContent = rootView.findViewById(R.id.fragmentContent);
		UiUtils.hideKeyboard(getDebugActivity(), rootView);
		showCurrentPage();
		updatePage();
	}

	@Override
	public void onPause() {
		UiUtils.hideKeyboard(getDebugActivity(), rootView);

		super.onPause();
	}

	@Override
	public String getScreenName() {
		return "StartFragment";
	}
}
