/*
 * Base activity for screens that connect to a home controller. onCreate runs the stored-data
 * migrations and builds the helpers. autoConnect asks the connection strategy to connect and then
 * hands off to fetchJsonAndConnect, which fetches the controller's data, marks the activity
 * connected and runs onHcConnected and then onConnectFallback; every failure goes through
 * onAutoConnectFailure to the subclass's onConnectionError. onResume and onPause register and
 * unregister the same listeners, polling, timers and lifecycle listeners, and clearSession wipes
 * the shared HomeCenterState singleton. Subclasses supply the alarm helper, the wizard controller,
 * error handling and view refreshing.
 */
package com.ralmefen.backend;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.ralmefen.backend.addDevice.AddDeviceEventHandler;
import com.ralmefen.backend.addDevice.AddDeviceFlow;
import com.ralmefen.backend.api.ApiRequest;
import com.ralmefen.backend.api.DeviceQuery;
import com.ralmefen.backend.api.HcRefreshStates;
import com.ralmefen.backend.api.HcRemoteTokenExecutor;
import com.ralmefen.backend.api.ListCallback;
import com.ralmefen.backend.api.RemoteServerUpdater;
import com.ralmefen.backend.api.connection.AutoconnectAdapter;
import com.ralmefen.backend.api.connection.CredentialsListener;
import com.ralmefen.backend.api.connection.KeepAliveTimer;
import com.ralmefen.backend.api.fcm.FcmRegistrar;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app.PasswordPrefsMigrator;
import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.HcSystemRepository;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.cache.SceneCache;
import com.ralmefen.backend.consent.ModulesLoader;
import com.ralmefen.backend.customViews.TypeWriter;
import com.ralmefen.backend.d.a.Events;
import com.ralmefen.backend.gps.GpsIntervalScheduler;
import com.ralmefen.backend.heating.HeatingZoneController;
import com.ralmefen.backend.heating.HeatingZoneManager;
import com.ralmefen.backend.helpers.BaseAlarmHelper;
import com.ralmefen.backend.helpers.DateDisplay;
import com.ralmefen.backend.helpers.HcVersion;
import com.ralmefen.backend.helpers.NetworkHelper;
import com.ralmefen.backend.helpers.SupportInfoReporter;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.HcModuleList;
import com.ralmefen.backend.helpers.analytics.event.names.NetworkType;
import com.ralmefen.backend.helpers.analytics.event.names.PortRedirectEvent;
import com.ralmefen.backend.helpers.analytics.event.names.ProgramColorEvent;
import com.ralmefen.backend.helpers.push.PushActionFactory;
import com.ralmefen.backend.helpers.push.VideoGateListener;
import com.ralmefen.backend.helpers.time.TimeUtils;
import com.ralmefen.backend.helpers.wifi.WifiNetworkHelper;
import com.ralmefen.backend.homeNotifications.PopupManager;
import com.ralmefen.backend.icons.IconSync;
import com.ralmefen.backend.utils.ImageLoader2;
import com.ralmefen.backend.migration.HcSystemMigrator;
import com.ralmefen.backend.migration.LegacyHcSystemMigrator;
import com.ralmefen.backend.migration.UserDataMigrator;
import com.ralmefen.backend.model.AlarmDevice;
import com.ralmefen.backend.model.AlarmEvent;
import com.ralmefen.backend.model.VideoGateDevice;
import com.ralmefen.backend.model.Weather;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.model.hc_system.HcSystemRalmefenID;
import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.backend.services.PinService;
import com.ralmefen.backend.services.ScreenBrightnessManager;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.ApiTimeoutException;
import com.ralmefen.command.listeners.AuthException;
import com.ralmefen.command.listeners.RateLimitException;
import com.ralmefen.commons.views.hud.HudAction;
import com.ralmefen.commons.views.hud.HudDialog;
import com.ralmefen.commons.views.hud.HudException;
import com.ralmefen.dispatch.actions.DataModelAction;
import com.ralmefen.dispatch.actions.StringFetchAction;
import com.ralmefen.dispatch.actions.StringReadAction;
import com.ralmefen.dispatch.errors.SuccessResult;
import com.ralmefen.dispatch.errors.UnknownError;
import com.ralmefen.dispatch.results.UpdateTaskList;
import com.ralmefen.hc_wizard.HcAutoConnector;
import com.ralmefen.hc_wizard.UpdateChecker;
import com.ralmefen.hc_wizard.binding.HcLoginContract;
import com.ralmefen.hc_wizard.fid_reminder.FidReminderListener;
import com.ralmefen.hc_wizard.flow.HcConnectionState;
import com.ralmefen.hc_wizard.flow.WizardFlow;
import com.ralmefen.hc_wizard.update3.Updater;
import com.ralmefen.logging.Logger;
import com.ralmefen.wear.ScenesList;
import com.ralmefen.wireframe.BackInterceptor;
import com.ralmefen.wireframe.WireframeView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity
	implements CredentialsListener, ListCallback, HcRefreshStates.RefreshListener, BaseAlarmHelper.AlarmListener,
			   VideoGateListener, ScreenBrightnessManager.DimListener, WireframeView, FidReminderListener, HcAutoConnector
{
	/**
	 * Created with no looper argument, so it binds to the thread that constructs the activity; the
	 * TimeUtils dispatcher built in onCreate posts through it.
	 */
	public final Handler uiHandler = new Handler();
	/**
	 * Shared keep-alive client from the service locator. Its suspended flag and pending requests
	 * are changed by cancelRequests, the progress dismiss listener and showProgressDialog when
	 * retry is set.
	 */
	protected final KeepAliveTimer apiClient = ServiceLocator.getInstance().getKeepAliveTimer();
	public long startTime = 0;
	public ImageLoader2 lifecycleHelper;
	public TimeUtils dispatcher;
	/**
	 * Replaced with a new empty list by clearSession, so holders of the old list keep stale items.
	 */
	public List<HcSystem> recentHomeItems = new ArrayList<>();
	/**
	 * Set back to true by clearSession.
	 */
	public boolean ready = true;
	/**
	 * Set to true only in onJsonReceived after the controller's data arrives, and set to false by
	 * a failed connect, onConnectionError, disconnectHc and finishLoading. While it is false, push
	 * intents are dropped and onResume does not restart polling.
	 */
	public boolean connected = false;
	/**
	 * Set by onConnectionCancelledByUser and cleared at the start of each autoConnect;
	 * isUserCancelled reads it to decide whether a failure is only the result of a user cancel.
	 */
	public boolean connectionCancelled = false;
	public LayoutInflater layoutInflater;
	protected com.ralmefen.backend.api.HcRemoteTokenExecutor apiService;
	public AddDeviceFlow addDeviceSession;
	public PopupManager homeNotifications;
	/**
	 * Hides the soft keyboard, then lets the add-device session decide whether it consumed the
	 * back press. addDeviceSession must be set before a back press reaches this interceptor.
	 */
	public BackInterceptor keyboardListener = new BackInterceptor()
	{
		@Override
		public boolean interceptBack()
		{
			UiUtils.hideKeyboard(BaseActivity.this, getCurrentFocus());
			return addDeviceSession.tryFinish();
		}
	};
	protected Prefs preferences;

	public NetworkHelper connectionMonitor;
	protected boolean refreshing = false;
	/**
	 * The cancel flag is set before the timeout error is reported. An UnknownError or
	 * RateLimitException that later ends the same attempt is then also treated as a user cancel by
	 * isUserCancelled.
	 */
	protected DialogInterface.OnCancelListener progressCancelListener = dialog -> {
		onConnectionCancelledByUser();
		onError(new ApiTimeoutException("Cancelled inside progress dialog listener"));
	};

	/**
	 * Despite its type and name, this handler only lifts the client's suspension and drops its
	 * pending requests; it reports no error.
	 */
	protected DialogInterface.OnCancelListener progressDismissListener = dialog -> {
		apiClient.setSuspended(false);
		apiClient.cancelPending();
	};
	/**
	 * Set in onDestroy and never reset; read through isActivityDestroyed.
	 */
	protected boolean destroyed;
	/**
	 * Registration runs after each successful connect, through getApiHelper().register() in
	 * onHcConnected.
	 */
	FcmRegistrar requestHelper = new FcmRegistrar();
	protected WizardFlow wizard;
	protected boolean lockScreen;
	public ScreenBrightnessManager backgroundServices;
	protected ProgressDialog progressDialog;
	protected BaseAlarmHelper sessionHelper;
	protected SupportInfoReporter secondaryHelper;
	/**
	 * True until a permission result arrives. After that it is false and blocks
	 * requestAppPermissions until the user picks the settings action in the permission dialog.
	 */
	private boolean permissionsHandled = true;
	/**
	 * Built during field initialisation, before the constructor body runs; buildPermissionList
	 * reads no instance state.
	 */
	private String[] requiredPermissions = buildPermissionList();
	private HudDialog permissionDialog;
	/**
	 * Static and set only through setInstance, so it holds the last activity that registered
	 * itself.
	 */
	private static BaseActivity instance;
	private PinService backgroundTask;
	private HcRefreshStates refreshManager;
	/**
	 * Set only by setVideoGateActive. When it is true, applyWizardIfNeeded passes currentModel to
	 * onVideoGate during a full refresh.
	 */
	protected boolean hcConnected;
	private boolean loading;
	private boolean wizardShown = false;
	private boolean contentReady;
	private boolean wizardVisible;
	/**
	 * Starts as null; getCurrentModel returns it and applyWizardIfNeeded passes it to onVideoGate.
	 */
	private VideoGateDevice currentModel = null;
	public abstract Boolean getConnectionStatus();
	/**
	 * Notified in insertion order on every resume and pause. onResume adds the add-device session
	 * and the popup manager, and onPause removes them, so each is held at most once per resumed
	 * period.
	 */
	private List<ActivityLifecycleListener> listeners = new ArrayList<>();
	/**
	 * Read by showProgress, so no progress dialog is opened while the activity is paused.
	 */
	private Boolean paused = false;
	/**
	 * Non-null from the start of a doorbell sound until its completion listener releases it.
	 */
	MediaPlayer doorbellPlayer;

	protected void setInstance(BaseActivity baseActivity)
	{
		instance = baseActivity;
	}

	/**
	 * Returns the activity last passed to setInstance; if none was set, it throws a
	 * RuntimeException instead of returning null.
	 */
	public static BaseActivity getBaseInstance2()
	{
		if (instance != null)
		{
			return instance;
		}
		else
		{
			throw new RuntimeException("BaseActivity getBaseInstance() is NULL");
		}
	}

	public BaseActivity()
	{
		// Runs after the field initialisers, so apiClient, requestHelper and the permission list
		// already exist when these two services are fetched.
		apiService = ServiceLocator.getInstance().getHcApiService();
		preferences = ServiceLocator.getInstance().getPrefs();
	}

	public BaseAlarmHelper getSessionHelper()
	{
		return sessionHelper;
	}

	public SupportInfoReporter getSecondaryHelper()
	{
		return secondaryHelper;
	}

	/**
	 * Called once in onCreate, before the brightness and PIN helpers that depend on the result are
	 * built.
	 */
	protected abstract BaseAlarmHelper createSessionHelper();

	public boolean isLoading()
	{
		return loading;
	}

	public void setLoading(boolean loading)
	{
		this.loading = loading;
	}

	/**
	 * Acts only while the client is suspended: it pauses the client and closes the progress
	 * dialog. Otherwise it does nothing.
	 */
	protected void cancelRequests()
	{
		if (apiClient.getSuspended())
		{
			apiClient.pause();
			UiUtils.dismissDialog(progressDialog);
		}
	}

	protected void resumeRequests()
	{
		apiClient.resume();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		handlePushIntent(intent);
	}

	/**
	 * Push intents are ignored until the controller data has loaded (loadView is true while not
	 * connected). onHcConnected passes the launching intent back through here once connected, so a
	 * push that opened the app is still acted on.
	 */
	private void handlePushIntent(Intent intent)
	{
		if (loadView())
			return;
		PushActionFactory creator = new PushActionFactory(HomeCenterState.getInstance().getApi(), BaseActivity.this);
		creator.createPushAction(intent).execute();
	}

	private boolean loadView()
	{
		return !connected;
	}

	protected void playDoorbell()
	{

		if (doorbellPlayer != null && doorbellPlayer
											 .isPlaying()) // if the doorbell sound is already playing there is no need to play it again
		{
			return;
		}

		try
		{
			// A new player is created for each ring that is not already playing; the completion
			// listener frees it, so overlapping rings share one sound.
			doorbellPlayer = MediaPlayer.create(BaseApplication.getAppContext(), R.raw.doorbell);
			doorbellPlayer.setOnCompletionListener(mediaPlayer -> onDoorbellFinished(mediaPlayer));
			doorbellPlayer.start();
		}
		catch (IllegalStateException e)
		{
			BaseApplication.logException(e);
		}
	}

	protected void startRinging()
	{
		playDoorbell();
	}

	/**
	 * While a video gate rings, a refresh of all data shows its page again.
	 */
	protected void setVideoGateActive(boolean active)
	{
		hcConnected = active;
	}

	/**
	 * Releases the field rather than the parameter. Both refer to the same player, because a new
	 * one is created only when the old one is not playing.
	 */
	private void onDoorbellFinished(MediaPlayer mediaPlayer)
	{
		doorbellPlayer.release();
		doorbellPlayer = null;
	}

	/**
	 * Updates the view only when the formatted time differs from the shown text, so an unchanged
	 * time does not restart the typing animation on every tick.
	 */
	public static void refreshTypewriter(boolean flipFlop, TypeWriter tv)
	{
		String time = DateDisplay.now().formatDate();
		if (!time.equals(tv.getText().toString()))
			setTypewriterText(flipFlop, time, tv);
	}

	/**
	 * With flipFlop set, the text is typed out at 50 ms per character; otherwise it is set at
	 * once.
	 */
	public static void setTypewriterText(boolean flipFlop, String time, TypeWriter tv)
	{
		if (flipFlop)
		{
			tv.setCharacterDelay(50);
			tv.animateText(time);
		}
		else
			tv.setText(time);
	}


	public void setContentReady(boolean contentReady)
	{
		this.contentReady = contentReady;
	}

	public boolean isContentReady()
	{
		return contentReady;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The migrations run first, before anything below reads preferences or saved systems.
		new PasswordPrefsMigrator().migrate();
		new LegacyHcSystemMigrator().migrate();
		new HcSystemMigrator().migrate();
		new UserDataMigrator(this).migrate();

		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		dispatcher = new TimeUtils(uiHandler);
		sessionHelper = createSessionHelper();
		lifecycleHelper = new ImageLoader2(this);

		// One-time wipe of the stored push registration id. The cleared flag makes it run only
		// until the flag is stored.
		if (!preferences.isRegidCleared())
		{
			preferences.putString("fcm_device_registration_id", (String) null);
			preferences.setRegidCleared(true);
		}
		// The state poller gets a single JSON callback, the add-device event handler, added
		// through an anonymous list subclass.
		refreshManager = new HcRefreshStates(new ArrayList<AppCallbacks.JsonCallback>()
		{
			{
				add(new AddDeviceEventHandler());
			}
		});

		// Reports the saved-system count to analytics when it has changed since the last stored
		// value.
		getDensityUrlPart();
		// Applies the stored keep-screen-on preference to this window.
		getSmallPaddingPx();

		initViews();

		// The activity passes itself as the dim listener. The PIN service shares the alarm helper
		// built above and starts with a fresh timer.
		backgroundServices = new ScreenBrightnessManager(this, preferences, this);
		backgroundTask = new PinService(sessionHelper, preferences);
		backgroundTask.resetTimer();
	}

	/**
	 * Runs in onCreate before the brightness and PIN helpers are built. This class builds no
	 * views of its own; the content view is set by the subclass after onCreate.
	 */
	protected void initViews()
	{
	}

	/**
	 * The controller's home data, its weather included, has been loaded. This class shows none
	 * of it; subclasses refresh their views.
	 */
	public void onHomeDataLoaded()
	{
	}

	/**
	 * Compares the number of saved servers with the counter kept in preferences. For example, a
	 * stored 2 and 3 saved servers stores 3 and sends "3"; the next onCreate with 3 sends nothing.
	 */
	private void getDensityUrlPart()
	{
		ConnectionManager conManager = ConnectionManager.getInstance();
		int systems = conManager.getSavedServers().size();
		// if counter changed then send value to ga
		if (systems != preferences.getSavedHcCounter())
		{
			//set new value of counter
			preferences.setSavedHcCounter(systems);
			AnalyticsManager.getInstance().trackEventNow(AnalyticsManager.EventCategory.HC, PortRedirectEvent.COUNTER, systems + "");
		}
	}


	private void getSmallPaddingPx()
	{
		if (preferences.getKeepScreenOn())
			enableKeepScreenOn();
		else
			disableKeepScreenOn();
	}

	public void enableKeepScreenOn()
	{
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void disableKeepScreenOn()
	{
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * The connect sequence is: start the connect timer, clear the remote-access failure flag and
	 * the image loader, let the subclass react to the chosen system, then connect. Success
	 * continues in fetchJsonAndConnect and failure goes to onAutoConnectFailure. The casts in the
	 * callback expect the strategy to deliver an ApiRequest on success and an ApiException on
	 * failure.
	 */
	public void autoConnect(final Fragment fragment, final HcSystem system)
	{
		AnalyticsManager.getInstance().startTimer(AnalyticsManager.TimerType.APP_CONNECT_TO_HC_TIMER.name(), AnalyticsManager.EventCategory.APP_TIMER, AnalyticsManager.TimerType.APP_CONNECT_TO_HC_TIMER);
		Logger.logApi("BaseActivity getJsonFromHC");
		// A cancel belongs to the attempt it ended, so each new attempt starts without one.
		connectionCancelled = false;
		ServiceLocator.getInstance().getPrefs().setRemoteAccessFailure(false);
		lifecycleHelper.clear();
		onHcSystemSelected(system);
		Logger.logApi("autoconnect to system: " + system.toString());

		// The current system is cleared before connecting. onPing, onTimeout and
		// sendConnectAnalytics later dereference ConnectionManager.getCurrentSystem() without a
		// null check, so it must be set again by the time the data fetch succeeds.
		ConnectionManager.getInstance().setCurrentSystem(null);
		ServiceLocator.getInstance().getConnectionStrategy().connect(system, new ResponseCallback()
		{
			@Override
			public void onFailure(Object errorResult)
			{
				onAutoConnectError((ApiException) errorResult);
			}

			@Override
			public void onSuccess(Object result)
			{
				onAutoConnectSuccess((ApiRequest) result);
			}

			public void onAutoConnectSuccess(final ApiRequest request)
			{
				fetchJsonAndConnect(system, fragment);
			}

			public void onAutoConnectError(ApiException error)
			{
				BaseActivity.this.onAutoConnectFailure(error, fragment);
			}
		});
	}

	/**
	 * Two lines: the system's name or serial in the connecting text, then the cancel hint.
	 */
	protected String getConnectingMessage(HcSystem system)
	{
		return getString(R.string.connecting_with_hc, system.getNameOrSerial()) + " \n" + getString(
				R.string.loading_cancel);
	}

	protected String getReconnectingMessage(HcSystem system)
	{
		return getString(R.string.trying_to_reconnect_with_hc,
						 system.getNameOrSerial()) + " \n" + getString(R.string.loading_cancel);
	}

	/**
	 * The binding check is only started here; its result is logged and does not gate the data
	 * fetch that follows.
	 */
	private void fetchJsonAndConnect(final HcSystem system, final Fragment fragment)
	{
		checkBindingStatus(system);
		Logger.logApi("autoconnect success, get json from hc");
		apiService.executeSafely(new StringFetchAction(), system, new ResponseCallback()
		{
			@Override
			public void onFailure(Object errorResult)
			{
				onAutoConnectError((ApiException) errorResult);
			}

			@Override
			public void onSuccess(Object result)
			{
				onJsonReceived((String) result);
			}

			// Order matters here: connected is set before onHcConnected, because onHcConnected
			// calls handlePushIntent, which drops intents while not connected. onConnectFallback
			// runs last, after the system is stored and polling has restarted.
			public void onJsonReceived(String response)
			{
				AnalyticsManager.getInstance().stopTimer(AnalyticsManager.TimerType.APP_CONNECT_TO_HC_TIMER.name(), AnalyticsManager.ResultType.SUCCESS);
				Logger.logApi("BaseActivity getJsonFromHC success");
				loadIcons();
				ServiceLocator.getInstance().getDataLoader().load();
				final ModulesLoader loader = ServiceLocator.getInstance().getModulesLoader();
				loader.loadModules(new ModulesLoader.ModulesCallback()
				{
					@Override
					public void onLoaded(HcModuleList list)
					{
						BaseApplication.logCustom("popup", "get modules success");
						// The popup history is refreshed only as far as the module list allows; if
						// loading the modules fails, it is refreshed with history turned off.
						homeNotifications.refresh(list.hasPopupHistory());
					}

					@Override
					public void onFailed()
					{
						BaseApplication.logCustom("popup", "get modules failure");
						homeNotifications.refresh(false);
					}
				});
				addSsid(system);
				connected = true;
				// The update checker is built for the connected system with the profile's
				// superuser flag, so it is replaced on every successful connect.
				ServiceLocator.getInstance().setUpdateChecker(new UpdateChecker(system,
																				HomeCenterState.getInstance()
																							   .getProfile()
																							   .isSuperuser()));
				onHcConnected(system);
				onConnectFallback(fragment, new SuccessResult(), response);
			}

			public void onAutoConnectError(ApiException error)
			{
				BaseActivity.this.onAutoConnectFailure(error, fragment);
			}
		});
	}

	/**
	 * Starts binding only when a cloud ID is configured and the system is reached locally, not
	 * remotely; see shouldCheckBinding.
	 */
	protected void checkBindingStatus(final HcSystem system)
	{
		Logger.logWizard("checkBindingStatus after connecting to hc. Is Ralmefen ID configured? ->" + ServiceLocator.getInstance()
																												  .getCloudNodeProvider()
																												  .getCloudNode()
																												  .isRalmefenIDConfigured());
		if (shouldCheckBinding(system))
		{
			getWizardController().connectHc(system, new HcLoginContract.HcConnectCallback()
			{
				@Override
				public void onConnected()
				{
					Logger.logWizard("checkHcSystemBindingAndBind onSuccess");
				}

				@Override
				public void onConnectFailed(Exception error)
				{
					Logger.logWizard("checkHcSystemBindingAndBind onError");
				}
			});
		}
	}

	private void loadIcons()
	{
		new IconSync().loadIcons(this);
	}

	public void addSsid(HcSystem system)
	{
		// The cast means any local (non-remote) system reaching this method must be an
		// HcSystemRalmefenID; otherwise ClassCastException is thrown.
		if (!system.isInRemote())
			((HcSystemRalmefenID) system).addSSID(new WifiNetworkHelper(BaseActivity.this).getSsid());
	}

	/**
	 * Stores and registers the system, restarts state polling, and sends all post-connect
	 * analytics and toasts. Reading the serial from the profile happens after serialize and
	 * addHcSystem, so the stored copy is written before setHcSerial changes the object.
	 */
	private void onHcConnected(HcSystem system)
	{
		system.serialize();
		ConnectionManager.getInstance().addHcSystem(system);
		system.setIsSuperuser(HomeCenterState.getInstance().getProfile().isSuperuser());
		restartRefresh();

		// The remote server update, and the GPS schedule started in its callback, are skipped only
		// when some permission is denied and needsPermissionRationale is true. With every
		// permission granted, hasMissingPermissions is false and the update runs.
		if (!(hasMissingPermissions() && needsPermissionRationale()))
		{
			RemoteServerUpdater.getInstance().updateRemoteServer(system.getHcSerial(), this::startGps);
		}
		getApiHelper().register();
		handlePushIntent(getIntent());
		BaseApplication.logCustom("DURI", "getJsonFromHc(): downloaded serial: " + HomeCenterState.getInstance()
																								  .getProfile()
																								  .getSerialNumber() + " from prefs: " + preferences.getActiveHcSystem());
		// Listeners on the event bus reset themselves before the scene list and the connect toast
		// below are produced.
		BaseApplication.getEventBus().post(new Events.ResetEvent());
		onPing();
		setSerialOnSystem(system);
		HcSystemRepository.getInstance().setInRemote(system.isInRemote());
		onTimeout();
		sendConnectAnalytics();
		IconSync.downloadHcIcons();
	}

	private void startGps()
	{
		GpsIntervalScheduler.startPeriodicCheck(this);
	}

	/**
	 * The default ignores all three arguments and only loads the home data; subclasses override it
	 * to act on the fragment or the response.
	 */
	protected void onConnectFallback(Fragment fragment, ApiException result, String response)
	{
		onReady();
	}

	/**
	 * A user cancel returns early, leaving connected and polling as they were. Any other failure
	 * stops polling, clears connected, shows the network toast for an AuthException, and hands the
	 * error to the subclass with an empty message.
	 */
	private void onAutoConnectFailure(ApiException error, Fragment fragment)
	{
		AnalyticsManager.getInstance().stopTimer(AnalyticsManager.TimerType.APP_CONNECT_TO_HC_TIMER.name(), AnalyticsManager.ResultType.FAIL);
		Logger.logApi("autoconnect failure: " + error.getErrorMessage());
		Logger.logApi("BaseActivity getJsonFromHC - onResponse");
		if (isUserCancelled(error))
		{
			Logger.logApi("BASE Activity USER CANCELLED WHILE CONNECTING");
			return;
		}
		refreshManager.cancelRefresh2();
		connected = false;
		if (error instanceof AuthException)
		{
			BaseApplication.getInstance().showToast(R.string.no_network_connection).show();
		}

		onConnectionError(fragment, error, "");
	}

	private boolean shouldCheckBinding(final HcSystem system)
	{
		return ServiceLocator.getInstance().getCloudNodeProvider().getCloudNode().isRalmefenIDConfigured() && !system.isInRemote();
	}

	/**
	 * Resets the poller's last marker to -1 and cancels any running poll before starting a new
	 * one, so polling begins again from the start.
	 */
	public void restartRefresh()
	{
		BaseApplication.logRefresh("REFRESH restartRefreshStates() last = -1");
		refreshManager.last = -1;
		refreshManager.cancelRefresh2();
		startRefresh();
	}

	/**
	 * Below Android M, permissions are granted at install, so this returns false. Otherwise it
	 * returns true at the first denied permission.
	 */
	private boolean hasMissingPermissions()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			for (String permission : requiredPermissions)
			{
				if (checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Below Android M this returns false. Otherwise it returns true as soon as any listed
	 * permission has shouldShowRequestPermissionRationale false.
	 */
	private boolean needsPermissionRationale()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			for (String permission : requiredPermissions)
			{
				if (!shouldShowRequestPermissionRationale(permission))
				{
					return true;
				}
			}
		}
		return false;
	}

	public FcmRegistrar getApiHelper()
	{
		return requestHelper;
	}

	/**
	 * Builds the scene list for the current system from the panel list and category icons; the
	 * result reaches subclasses through onScenesUpdated.
	 */
	private void onPing()
	{
		new SceneCache().buildSceneItems(ConnectionManager.getCurrentSystem()
														  .getSerializedName(),
										 HomeCenterState.getInstance().getPanelList(),
										 HomeCenterState.getInstance().getCategoryIcons(),
										 this::onScenesLoaded);
	}

	private void onScenesLoaded(ScenesList list)
	{
		onScenesUpdated(list);
	}

	protected void onScenesUpdated(ScenesList list)
	{
	}

	private void setSerialOnSystem(HcSystem system)
	{
		String serial = HomeCenterState.getInstance().getProfile().getSerialNumber();

		BaseApplication.logCustom("HcSystem", "set serial to HCSystem " + serial);
		system.setHcSerial(serial);
	}

	/**
	 * Chooses the remote or the local connect toast from the current system's remote flag.
	 */
	private void onTimeout()
	{
		HcSystem system = ConnectionManager.getCurrentSystem();
		if (system.isInRemote())
		{
			BaseApplication.getInstance()
						   .showFormattedToast(R.string.connected_remote, Toast.LENGTH_LONG,
											   system.getNameOrSerial())
						   .show();
		}
		else
		{
			BaseApplication.getInstance()
						   .showFormattedToast(R.string.connected_locally, Toast.LENGTH_LONG,
											   system.getNameOrSerial())
						   .show();
		}
	}

	/**
	 * Sets the login action from the remote flag before start() is called, then sends the list
	 * counts, user type, connection type, heating zone count and device types.
	 */
	private void sendConnectAnalytics()
	{
		if (ConnectionManager.getCurrentSystem().isInRemote())
		{
			AnalyticsManager.getInstance().setLoginAction(AnalyticsManager.EventAction.REMOTE);
		}
		else
		{
			AnalyticsManager.getInstance().setLoginAction(AnalyticsManager.EventAction.LOCAL);
		}
		AnalyticsManager.getInstance().setUserInfo(HomeCenterState.getInstance().getProfile());
		AnalyticsManager.getInstance().start();
		AnalyticsManager.getInstance()
						.trackEventNow(AnalyticsManager.EventCategory.RGBW,
									   ProgramColorEvent.NUMBERS_OF_FAVOURITE_COLOURS, String
																											.valueOf(
																													HomeCenterState.getInstance()
																																   .getNotifications()
																																   .size
																															   ()));
		AnalyticsManager.getInstance()
						.trackEventNow(AnalyticsManager.EventCategory.RGBW,
									   ProgramColorEvent.NUMBER_OF_USED_PROGRAMS,
									   String.valueOf(HomeCenterState.getInstance().getAlerts().size()));
		setUserType(HomeCenterState.getInstance().getProfile().isSuperuser());
		reportConnectionType();
		reportHeatingZones();
		AnalyticsManager.getInstance().trackDeviceTypes(HomeCenterState.getInstance().getPluginMap());
	}


	/**
	 * Does nothing when the profile's serial is not a valid controller serial. Otherwise the
	 * result, cast to Weather, is copied into the shared location, a ReadyEvent is posted and
	 * onHomeDataLoaded runs. Failures are ignored.
	 */
	private void onReady()
	{
		if (!HcVersion.isValidHcSerial(HomeCenterState.getInstance().getProfile().getSerialNumber()))
		{
			return;
		}
		apiService.sendWithCallback(new DataModelAction(), new ResponseCallback()
		{
			@Override
			public void onFailure(Object errorResult)
			{

				onError((ApiException) errorResult);
			}

			@Override
			public void onSuccess(Object result)
			{
				onWeatherLoaded((Weather) result);
			}

			public void onWeatherLoaded(Weather weather)
			{
				HomeCenterState.getInstance().getLocation().copyFrom(weather);
				BaseApplication.getEventBus().post(new Events.ReadyEvent());
				onHomeDataLoaded();
			}

			public void onError(ApiException error)
			{
			}
		});
	}

	protected abstract void refreshViews();

	protected abstract void onSessionCleared();

	protected abstract void onHcSystemSelected(HcSystem system);

	/**
	 * A timeout always counts as a user cancel. UnknownError and RateLimitException count only
	 * after the user cancelled this attempt; for example, a RateLimitException with
	 * connectionCancelled false is a real failure.
	 */
	private boolean isUserCancelled(ApiException result)
	{
		return (result instanceof ApiTimeoutException) || (this.connectionCancelled && ((result instanceof UnknownError) || (result instanceof RateLimitException)));
	}

	/**
	 * The refreshing flag stops onResume from starting a second poll while one is running; onPause
	 * clears it.
	 */
	public void startRefresh()
	{
		refreshing = true;
		refreshManager.startRefresh();
	}

	/**
	 * The full refresh runs only after checkAndRun's account and terms checks let it through.
	 */
	public void onBackClicked()
	{
		checkAndRun(this::refreshAllData);
	}

	/**
	 * Order matters: the video gate page is re-shown first, the alarm lists are rebuilt next, and
	 * then polling restarts and the views redraw.
	 */
	private void refreshAllData()
	{
		applyWizardIfNeeded();
		resetSessionHelper();
		refreshData();
	}

	/**
	 * Reloads the controller state from scratch (state polling restarts at last = -1) and redraws
	 * the screens; subclasses add their own state first.
	 */
	public void refreshData()
	{
		restartRefresh();
		refreshViews();
	}

	/**
	 * A connect attempt failed with anything but a client error: the screens switch to the
	 * disconnected state until the next successful connect.
	 */
	public void onConnectionError()
	{
		connected = false;
		refreshViews();
	}

	protected void applyWizardIfNeeded()
	{
		if (isHcConnected())
			onVideoGate(getCurrentModel());
	}

	/**
	 * Device lists are refreshed before active alarms are restored, so the restored alarms are
	 * matched against current devices.
	 */
	protected void resetSessionHelper()
	{
		sessionHelper.refreshAlarmDeviceLists();
		sessionHelper.restoreActiveAlarms();
	}

	private void setUserType(boolean isSuperUser)
	{
		if (isSuperUser)
			AnalyticsManager.getInstance()
							.trackEventNow(AnalyticsManager.EventCategory.USER_TYPE,
										   AnalyticsManager.EventAction.SUPERUSER, "");
		else
			AnalyticsManager.getInstance()
							.trackEventNow(AnalyticsManager.EventCategory.USER_TYPE,
										   AnalyticsManager.EventAction.NORMAL, "");
	}

	/**
	 * Connection types other than the two checked send no event. connectionMonitor must be set
	 * before a connect succeeds.
	 */
	private void reportConnectionType()
	{
		// 2 is a wifi connection, 3 a mobile one
		if (connectionMonitor.getConnectionType() == 2)
		{
			AnalyticsManager.getInstance()
							.trackEventNow(AnalyticsManager.EventCategory.HC_CONNECTION_TYPE,
										   NetworkType.WIFI, "");
		}
		else if (connectionMonitor.getConnectionType() == 3)
		{
			AnalyticsManager.getInstance()
							.trackEventNow(AnalyticsManager.EventCategory.HC_CONNECTION_TYPE,
										   NetworkType.MOBILE, "");
		}
	}

	/**
	 * Sends the zone count only when a non-null list loads; a failure or a null list sends
	 * nothing.
	 */
	private void reportHeatingZones()
	{
		new HeatingZoneController().loadZones(new HeatingZoneManager.ZonesCallback()
		{
			@Override
			public void onZonesLoaded(List<HeatingZone> zones)
			{
				if (zones != null)
				{
					AnalyticsManager.getInstance()
									.trackEventNow(AnalyticsManager.EventCategory.HEATING_ZONES,
												   PortRedirectEvent.COUNTER, String.valueOf(zones.size()));
				}
			}

			@Override
			public void onZonesFailed()
			{

			}
		});

	}

	private static void onAutoconnectFinished()
	{
	}

	/**
	 * Connects through an adapter built from the network monitor and the cloud node provider; its
	 * finish hook does nothing. getAutoConnector exposes this method as an HcAutoConnector.
	 */
	private void autoconnect2(HcSystem system, ResponseCallback callback)
	{
		new AutoconnectAdapter(connectionMonitor, ServiceLocator.getInstance().getCloudNodeProvider(),
							   BaseActivity::onAutoconnectFinished).autoconnect(system, callback);
	}

	protected HcAutoConnector getAutoConnector()
	{
		return this::autoconnect2;
	}

	/**
	 * Logs the cancel to analytics and sets the flag that isUserCancelled reads for the rest of
	 * this attempt.
	 */
	protected void onConnectionCancelledByUser()
	{
		AnalyticsManager.getInstance()
						.trackEventNow(AnalyticsManager.EventCategory.LOGIN,
									   AnalyticsManager.EventAction.CANCEL_BY_USER, "");
		BaseApplication.logImportant("BaseActivity onConnectionCancelledByUSer");
		connectionCancelled = true;
	}

	/**
	 * Back navigation is allowed only when at least one server is saved.
	 */
	@Override
	public boolean canNavigateBack()
	{
		return !ConnectionManager.getInstance().getSavedServers().isEmpty();
	}

	private static void onBackClickedStub()
	{

	}

	protected abstract HcLoginContract getWizardController();

	/**
	 * Packs the update status, the loaded flag and the task list result into a new wizard state;
	 * nothing is kept on the activity.
	 */
	protected HcConnectionState createWizardState(Updater updater2, boolean hcConnected,
												  UpdateTaskList systemStatusResult)
	{
		HcConnectionState state = new HcConnectionState();
		state.setStatusLoaded(hcConnected);
		state.setHcStatus(updater2);
		state.setStatusResult(systemStatusResult);
		return state;
	}

	protected abstract void runAfterLogin(Runnable task3);

	protected abstract void runAfterLoginWith(String email2, Runnable task3);

	/**
	 * Every outcome ends in running the task or deferring it. A failed read, no configured cloud
	 * ID, a bound account and an account error all go through runWhenAllowed. A resolved e-mail
	 * goes to the subclass's runAfterLoginWith instead.
	 */
	protected void checkAndRun(Runnable task)
	{
		ServiceLocator.getInstance().getApiService().sendWithCallback(new StringReadAction(), new ResponseCallback()
		{
			@Override
			public void onFailure(Object errorResult)
			{

				onError((ApiException) errorResult);
			}

			@Override
			public void onSuccess(Object result)
			{
				onStringRead((String) result);
			}


			public void onStringRead(String response)
			{
				if (isRalmefenIdConfigured())
				{
					getWizardController().showRalmefenIdLogin(new HcLoginContract.RalmefenIdCallback()
					{
						@Override
						public void onAccountBound()
						{
							runWhenAllowed(task);
						}

						@Override
						public void onEmailResolved(String mail)
						{
							runAfterLoginWith(mail, task);
						}

						@Override
						public void onAccountError(ApiException error)
						{
							runWhenAllowed(task);
						}
					});
				}
				else
				{
					runWhenAllowed(task);
				}
			}

			public void onError(ApiException error)
			{
				runWhenAllowed(task);
			}
		});
	}

	public boolean isHcConnected()
	{
		return hcConnected;
	}

	public VideoGateDevice getCurrentModel()
	{
		return currentModel;
	}

	private boolean isRalmefenIdConfigured()
	{
		return ServiceLocator.getInstance().getCloudNodeProvider().getCloudNode().isRalmefenIDConfigured();
	}

	/**
	 * Runs the task at once when the terms have been shown; otherwise the subclass runs it after
	 * login.
	 */
	private void runWhenAllowed(final Runnable runnable)
	{
		if (preferences.isTosShown())
		{
			runnable.run();
		}
		else
		{
			runAfterLogin(runnable);
		}
	}

	/**
	 * connectionMonitor, addDeviceSession's back handling and the helpers built in onCreate must
	 * exist before this runs. Polling restarts only if connected and not already refreshing, and
	 * the permission check runs on every resume.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		paused = false;

		BaseApplication.logApi("MainActivity onResume");
		refreshManager.register();
		BaseApplication.getEventBus().post(new Events.ConnectEvent());
		dispatcher.start();
		refreshManager.addDeviceListener(this);
		refreshManager.setRefreshListener(this);
		sessionHelper.addListener(this);
		// Null sessions are skipped here. In onPause, removing null from the list simply finds
		// nothing.
		if (addDeviceSession != null)
			addLifecycleListener(addDeviceSession);
		if (homeNotifications != null)
			addLifecycleListener(homeNotifications);
		notifyResume();
		connectionMonitor.onResume(this);
		//refresh
		BaseApplication.logRefresh("refresh: init: " + connected + " ref running: " + refreshing);
		if (connected && !refreshing)
			startRefresh();

		checkPermissions();
		backgroundServices.onUserInteraction();
		backgroundTask.onResume();
	}

	public void addLifecycleListener(ActivityLifecycleListener l)
	{
		listeners.add(l);
	}

	private void notifyResume()
	{
		for (ActivityLifecycleListener l : listeners)
			l.onResumed();
	}

	/**
	 * When nothing is missing any more, for example after the user granted permissions in settings
	 * and returned, the permission dialog from an earlier denial is closed.
	 */
	public void checkPermissions()
	{
		if (hasMissingPermissions())
		{
			requestAppPermissions();
		}
		else if (permissionDialog != null)
		{
			permissionDialog.dismiss();
		}
	}

	/**
	 * Request code 0 matches the branch in onRequestPermissionsResult. Once permissionsHandled is
	 * false, no new system prompt is raised until the user picks the settings action.
	 */
	private void requestAppPermissions()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionsHandled)
		{
			requestPermissions(requiredPermissions, 0);
		}
	}

	private String[] buildPermissionList()
	{
		return new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.CALL_PHONE};
	}


	/**
	 * grantResults is not read. For request code 0, a non-cancelable dialog offers to open
	 * settings, which re-enables requests, or to cancel, which finishes the activity. A dialog
	 * build failure is only logged, and requests are blocked either way.
	 */
	@Override
	public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults)
	{
		if (code == 0)
		{
			try
			{
				permissionDialog = new HudDialog.HudDialogBuilder(this, R.style.hc_wizard_dialog, R.string.hud_permission_error)
						.addAction(new HudAction(getResources().getString(R.string.go_to_settings), this::onSettingsReturned))
						.addAction(new HudAction(getResources().getString(R.string.cancel), this::finish))
						.build();
				permissionDialog.setCancelable(false);
				permissionDialog.show();
			}
			catch (HudException e)
			{
				BaseApplication.logException(e);
			}
			permissionsHandled = false;
		}
	}

	/**
	 * Sets the flag first, so the next resume's checkPermissions may prompt again after the user
	 * returns from settings.
	 */
	private void onSettingsReturned()
	{
		permissionsHandled = true;
		openAppSettings();
	}

	/**
	 * On versions below M nothing opens, because there are no runtime permissions to change there.
	 */
	public void openAppSettings()
	{
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
		{
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts("package", getPackageName(), null);
			intent.setData(uri);
			startActivity(intent);
		}
	}

	/**
	 * This mirrors onResume: dispatcher, listeners, polling and monitors stop, and refreshing is
	 * cleared so the next resume restarts polling if still connected. The progress dialog is
	 * closed here, so it does not outlive the visible activity.
	 */
	@Override
	protected void onPause()
	{
		paused = true;
		BaseApplication.logApi("MainActivity onPause");
		BaseApplication.getEventBus().post(new Events.ReloadEvent());
		dispatcher.stop();
		refreshManager.removeDeviceListener(this);
		sessionHelper.unregisterListener(this);
		refreshManager.cancelRefresh2();
		refreshing = false;
		notifyPause();
		removeLifecycleListener(addDeviceSession);
		removeLifecycleListener(homeNotifications);
		connectionMonitor.onPause(this);
		refreshManager.unregister();
		BaseApplication.getInstance().cancelToast();
		backgroundServices.onAppStarted();
		backgroundTask.onPause();
		UiUtils.dismissDialog(progressDialog);
		super.onPause();
	}

	private void notifyPause()
	{
		for (ActivityLifecycleListener l : listeners)
			l.onPaused();
	}

	public void removeLifecycleListener(ActivityLifecycleListener l)
	{
		listeners.remove(l);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	public void onAlarm(AlarmDevice alarm)
	{
		BaseApplication.logNoopI("ALARM BaseActivity onAlarm");
	}

	@Override
	public void onAlarmChanged(ArrayList<AlarmEvent> alarmEvents, ArrayList<AlarmDevice> alarmDevices)
	{

	}

	@Override
	public void onResult(List<Integer> list)
	{
	}

	@Override
	protected void onDestroy()
	{
		BaseApplication.logCustom("LIFECYCLE", "BaseActivity.onDestroy()");
		lifecycleHelper.clear();
		destroyed = true;
		super.onDestroy();
	}

	public boolean isActivityDestroyed()
	{
		return destroyed;
	}

	/**
	 * Stops polling, then clears the session and the connected flag. Unlike finishLoading, it
	 * leaves the remote-access failure flag alone.
	 */
	public void disconnectHc()
	{
		getRefreshManager().cancelRefresh2();
		clearSession();
		connected = false;
	}

	protected abstract void onError(ApiException result);

	public HcRefreshStates getRefreshManager()
	{
		return refreshManager;
	}

	/**
	 * Resets the version cache, account, shared state and preference cache, installs a fresh
	 * DeviceQuery api, stops alarms and clears the alarm lists and the current popup. The subclass
	 * hook runs last, after all shared state is empty. homeNotifications must be set.
	 */
	public void clearSession()
	{
		HcVersion.resetCache();
		BaseApplication.getInstance().setAccount(null);
		HomeCenterState.getInstance().reset();
		HomeCenterState.getInstance().setApi(new DeviceQuery(BaseActivity.this, apiService));
		recentHomeItems = new ArrayList<>();
		ready = true;
		HomeCenterState.getInstance().getStrings().clear();
		HomeCenterState.getInstance().getSelectedIds().clear();
		Prefs.resetCache();
		lifecycleHelper.clear();

		sessionHelper.stopAlarm();
		sessionHelper.activeDevices.clear();
		sessionHelper.alarmEvents.clear();

		homeNotifications.clearCurrent();
		onSessionCleared();
	}

	/**
	 * Marks remote access as failed before clearing the session; the next autoConnect clears that
	 * mark again.
	 */
	public void finishLoading()
	{
		ServiceLocator.getInstance().getPrefs().setRemoteAccessFailure(true);
		getRefreshManager().cancelRefresh2();
		clearSession();
		connected = false;
	}

	/**
	 * With stored cloud credentials, the wizard restarts at once. Otherwise a warning appears
	 * whose OK action restarts it and whose back action does nothing. A wizard must have been set
	 * through setWizard.
	 */
	public void checkCloudWizard()
	{
		HcSystem system = ConnectionManager.getCurrentSystem();
		final boolean valid = system.getCloudCredentials().hasCredentials();
		if (valid)
			getWizard().restartFlow();
		else
			showWizardWarning();
	}

	public WizardFlow getWizard()
	{
		return wizard;
	}

	public void setWizard(WizardFlow wizard)
	{
		this.wizard = wizard;
	}

	private void showWizardWarning()
	{
		AnalyticsManager.getInstance()
						.trackEventNow(AnalyticsManager.EventCategory.WIZARD,
									   AnalyticsManager.EventAction.SHOW_FID_WARNING, "");
		try
		{
			new HudDialog.HudDialogBuilder(this, R.style.hc_wizard_dialog,
								 getResources().getString(R.string.wizard_home_clicked_hud_warning_text))
					.addAction(new HudAction(getResources().getString(R.string.back), BaseActivity::onBackClickedStub))
					.addAction(new HudAction(getResources().getString(R.string.ok), this::startWizard))
					.build()
					.show();
		}
		catch (Exception e)
		{
			Logger.logWizard("error while showing Wizard Warning");
		}
	}

	private void startWizard()
	{
		getWizard().restartFlow();
	}

	public boolean isWizardShown()
	{
		return wizardShown;
	}

	public void setWizardShown(boolean wizardShown)
	{
		this.wizardShown = wizardShown;
	}

	/**
	 * Every finger-down tells the brightness manager about the touch; the event is still
	 * dispatched normally.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			backgroundServices.onAppStopped();
		}
		return super.dispatchTouchEvent(ev);
	}

	public boolean isWizardVisible()
	{
		return wizardVisible;
	}


	public void setWizardVisible(boolean wizardVisible)
	{
		this.wizardVisible = wizardVisible;
	}

	public interface ActivityLifecycleListener
	{
		void onResumed();

		void onPaused();
	}

	/**
	 * The package URI scopes the system write-settings screen to this app.
	 */
	protected void openWriteSettings()
	{
		Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
		intent.setData(Uri.parse("package:" + this.getPackageName()));
		startActivity(intent);
	}

	/**
	 * Skipped while paused. Posting to the UI thread lets network callbacks on other threads call
	 * it.
	 */
	protected void showProgress(final String text, final DialogInterface.OnCancelListener listener,
								final boolean retry)
	{
		if (isPaused())
		{
			return;
		}
		runOnUiThread(() -> showProgressDialog(text, listener, retry));
	}

	/**
	 * A dialog that is already showing is reused: only its text and cancel listener change, and a
	 * retry also drops the client's pending requests. Otherwise any old dialog is closed and a new
	 * cancelable one is shown, unless the activity is finishing.
	 */
	private void showProgressDialog(String text, DialogInterface.OnCancelListener listener, boolean retry)
	{
		if ((progressDialog != null) && progressDialog.isShowing())
		{
			progressDialog.setMessage(text);
			progressDialog.setOnCancelListener(listener);

			if (retry)
			{
				apiClient.cancelPending();
			}
		}
		else
		{
			UiUtils.dismissDialog(progressDialog);

			BaseApplication.logNoopO("DIALOG show");
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(text);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(listener);
			if (!isFinishing())
			{
				progressDialog.show();
			}
		}
	}

	/**
	 * The cancel action does nothing beyond closing the dialog; the other action opens the store
	 * page for a different app. Build errors are only logged.
	 */
	public void showHc3NotSupported()
	{
		try
		{
			new HudDialog.HudDialogBuilder(this, R.style.hc_wizard_dialog, R.string.hc3_not_supported)
					.setTitle(R.string.hud_title_error)
					.addAction(new HudAction(getResources().getString(R.string.cancel),
											 BaseActivity::onCancelClicked))
					.addAction(new HudAction(getString(R.string.use_new_app),
											 this::openPlayStore))
					.build()
					.show();
		}
		catch (HudException e)
		{
			BaseApplication.logException(e);
		}
	}

	private static void onCancelClicked()
	{

	}

	/**
	 * Opens the store listing through a plain ACTION_VIEW intent, so whichever app handles the
	 * link shows it.
	 */
	private void openPlayStore()
	{
		startActivity(new Intent("android.intent.action.VIEW",
								 Uri.parse("https://play.google.com/store/apps/details?id=com.ralmefen.homecenter")));
	}

	protected abstract void onConnectionError(final Fragment fragment, final ApiException error, final String message);

	public boolean isPaused()
	{
		return paused;
	}

	@Override
	public abstract void onVideoGate(VideoGateDevice device);
}
