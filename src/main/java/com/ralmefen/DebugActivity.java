/*
 * Hosts the main screen: a title bar tinted by alarm state, an info strip with clock, weather and
 * energy values, a paged grid of shortcut icons, and a container in which wizard flows replace the
 * main layout. onCreate binds the views, installs the connection strategy and asks the wizard
 * launcher which flow or screen comes first. Connection results arrive through onConnectFallback
 * on success and onConnectionError or onError on failure; they refresh the info strip, route to
 * the start or main fragment, or show an error dialog. Every wizard goes through showWizardFlow,
 * whose finish handler decides what is shown next. onResume and onPause start and stop the clock
 * thread and the event bus registration together.
 */
package com.ralmefen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmefen.app.App;
import com.ralmefen.app.RequestStats;
import com.ralmefen.app.TopBarState;
import com.ralmefen.adddevice.AddDeviceWizard;
import com.ralmefen.adddevice.DeviceImageProvider;
import com.ralmefen.adddevice.WizardFragmentNavigator;
import com.ralmefen.alarm.dialogs.ActivityUtils;
import com.ralmefen.alarm.dialogs.AlarmDialogHelper;
import com.ralmefen.alarm.dialogs.BatteryLevelView;
import com.ralmefen.alarm.dialogs.DialogContainer;
import com.ralmefen.alarm.dialogs.LinkStatusIcon;
import com.ralmefen.alarm.dialogs.LoggingHelper;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.addDevice.AddDeviceFlow;
import com.ralmefen.backend.api.ApiRequest;
import com.ralmefen.backend.api.DeviceApi;
import com.ralmefen.backend.api.DeviceQuery;
import com.ralmefen.backend.api.HcRefreshStates;
import com.ralmefen.backend.api.ListCallback;
import com.ralmefen.backend.api.connection.ConnectionWrapper;
import com.ralmefen.backend.api.connection.KeepAliveListener;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.customViews.BaseDialog;
import com.ralmefen.backend.customViews.CrossFadeDrawable;
import com.ralmefen.backend.customViews.TypeWriter;
import com.ralmefen.backend.d.a.Events;
import com.ralmefen.backend.helpers.AnimationEndListener;
import com.ralmefen.backend.helpers.BaseAlarmHelper;
import com.ralmefen.backend.helpers.CameraImageHelper;
import com.ralmefen.backend.helpers.DateDisplay;
import com.ralmefen.backend.helpers.HcVersion;
import com.ralmefen.backend.helpers.ItemFinder;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.time.TimeUtils;
import com.ralmefen.backend.model.AlarmDevice;
import com.ralmefen.backend.model.AlarmEvent;
import com.ralmefen.backend.model.VideoGateDevice;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.AuthException;
import com.ralmefen.command.listeners.CancelledException;
import com.ralmefen.command.listeners.ClientException;
import com.ralmefen.commons.views.hud.HudAction;
import com.ralmefen.commons.views.hud.HudDialog;
import com.ralmefen.commons.views.hud.HudException;
import com.ralmefen.customViews.topbar.ShowCounterMode;
import com.ralmefen.customViews.topbar.TopBar;
import com.ralmefen.customViews.topbar.WizardMode;
import com.ralmefen.dispatch.errors.NullError;
import com.ralmefen.dispatch.errors.UnknownError;
import com.ralmefen.dispatch.results.UpdateTaskList;
import com.ralmefen.fragments.HelpFragment;
import com.ralmefen.fragments.MainFragment;
import com.ralmefen.fragments.NotificationsFragment;
import com.ralmefen.fragments.SettingsFragment;
import com.ralmefen.fragments.StartFragment;
import com.ralmefen.fragments.VideogateFragment;
import com.ralmefen.fragments.WearScenesSelectionFragment;
import com.ralmefen.alarm.AlarmFragment;
import com.ralmefen.roomviews.PluginRoomsFragment;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.hc_wizard.UpdateChecker;
import com.ralmefen.hc_wizard.WizardFragmentRegistry;
import com.ralmefen.hc_wizard.WizardLauncher;
import com.ralmefen.hc_wizard.fid_reminder.RalmefenIdNotificationReceiver;
import com.ralmefen.hc_wizard.fid_reminder.FidReminderAlarm;
import com.ralmefen.hc_wizard.flow.HcConnectionState;
import com.ralmefen.hc_wizard.flow.WizardFlow;
import com.ralmefen.hc_wizard.flow.WizardState;
import com.ralmefen.hc_wizard.router.ConnectedAppRouter;
import com.ralmefen.hc_wizard.router.DispatchResultFragmentMapper;
import com.ralmefen.hc_wizard.router.RalmefenIdRouter;
import com.ralmefen.hc_wizard.router.RalmefenIdSettingsRouter;
import com.ralmefen.hc_wizard.router.HcUpdateRouter;
import com.ralmefen.hc_wizard.router.WelcomeRouter;
import com.ralmefen.hc_wizard.router.WizardRouter;
import com.ralmefen.hc_wizard.router2.CloudRouterSetting;
import com.ralmefen.hc_wizard.router2.DefaultRouterSetting;
import com.ralmefen.hc_wizard.router2.RemoteRouterSetting;
import com.ralmefen.hc_wizard.binding.HcLoginContract;
import com.ralmefen.hc_wizard.connect.LocalLoginFragment;
import com.ralmefen.hc_wizard.update3.updating.UpdatingFragment;
import com.ralmefen.hc_wizard.update3.Updater;
import com.ralmefen.logging.Logger;
import com.ralmefen.notifications.DebugNotificationHandler;
import com.ralmefen.backend.services.RalmefenIdPopupProvider;
import com.ralmefen.wear.ScenesList;
import com.ralmefen.wear.ScenesListManager;
import com.ralmefen.wireframe.EditableSink;
import com.ralmefen.wireframe.Executable;
import com.ralmefen.wireframe.FragmentWireframe;
import com.ralmefen.wireframe.Guard;
import com.ralmefen.wireframe.NamedEditable;
import com.ralmefen.wireframe.WireframeController;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

public class DebugActivity extends NavigationActivity implements KeepAliveListener, ListCallback, HcRefreshStates.RefreshListener, TimeUtils.Listener {
    /**
     * Status icons inside the inflated info strip; bindViews finds them through infoContainer, not
     * through the activity layout.
     */
    private ImageView batteryLevelView, networkLevelView, wifiLevelView, lanRemoteView;
    private TextView nameDayTextView, mobileNetworkTypeView;
    /**
     * Built in onCreate around batteryLevelView; registered in onResume and unregistered in
     * onPause.
     */
    private BatteryLevelView batteryNetworkController;

    /**
     * Background loop that ticks the clock once a second. onResume replaces it and onPause stops
     * it, so only one loop runs while the activity is resumed.
     */
    private ClockUpdater clockUpdater;
    private TypeWriter timeTypeWriter, dateTypeWriter;

    //BOTTOM INFO
    private TextView temperatureTextView, humidityTextView, windSpeedTextView;
    private ViewGroup weatherContainer;
    private ViewPager bottomViewPager;
    /**
     * Shared by setupBottomPager and refreshViews; the Popup events also use it to update the
     * notification icon.
     */
    private HomePagerAdapter bottomListAdapter;
    private ImageView bottomListRightButton, bottomListLeftButton;
    private TextView titleTextView;

    /**
     * infoContainer is inflated with no parent and only joins the hierarchy when updateViews
     * inserts it. dialogContainer is the host that DialogContainer manages.
     */
    private ViewGroup infoContainer, dialogContainer;
    /**
     * Stacked top bar backgrounds. The alarm animations fade the blue, green and red layers in and
     * out and pulse the overlay above them.
     */
    private View bottomListOverlay, topBarBackgroundBlue, topBarBackgroundGreen, topBarBackgroundRed, topBarBackgroundOverlay;

    /**
     * The last title that was set, kept so that updateAlarmState can put it back when an alarm
     * countdown ends. titleSetByResource records which of the two holds it.
     */
    private int titleResId;
    private CharSequence titleText;
    private RelativeLayout secondTitleParent;

    /**
     * Holds BaseDialog views. notifyResume and requestAppPermissions look at its children, with
     * the last child treated as the top dialog.
     */
    public ViewGroup activityDialogContainer;
    /**
     * The alarm look last applied by setAlarmState. alarmStateValue, declared further down, drives
     * the title countdown instead.
     */
    public AlarmState alarmState;

    protected HcLoginContract wizardState;

    protected CloudNodeProvider ralmefenIdCommunication;

    protected RalmefenIdPopupProvider services;

    /**
     * Set once the start screen has shown its first page, before it starts searching.
     */
    public boolean startFragmentReady;

    View secondTitleButton;
    boolean titleSetByResource;
    /**
     * Both maps are replaced in initBottomIcons, which fills keys 1 to 15 with fresh entries.
     */
    public SparseArray<RequestStats> bottomIconsByPage = new SparseArray<>();
    public SparseArray<TopBarState> bottomIconsMap = new SparseArray<>();

    /**
     * Returns the base instance cast to this class; onCreate registers it through setInstance
     * before anything else runs.
     */
    public static DebugActivity loadView() {
        return (DebugActivity) getBaseInstance2();
    }

    @Override
    public void onUserCredentialsNeeded() {
        // Only logs; this listener call does not ask for or store any credentials.
        Logger.info("onUserCredentialsNeeded() LISTENER -> posting to handler");
    }

    /**
     * After a successful sign-in the launcher stops offering the RalmefenID screen. The post-login
     * loading runs next, then the terms flow for the given serial number, with a continue action
     * that does nothing.
     */
    public void onLoginSuccess(String bleConfig) {
        ServiceLocator.getInstance().getWizardLauncher().setShouldShowRalmefenId(false);
        finishLoading();
        showFlowFor(bleConfig);
    }

    @Override
    public void finishLoading() {
        // The base loading runs first. The steps after it are posted to the UI thread in order:
        // redraw the views, fire a keep-alive timeout when the client is neither suspended nor has
        // keep-alive off, and open the main list.
        super.finishLoading();

        runOnUiThread(this::refreshViews);

        // Called directly rather than posted, so every page entry is unlocked before the posted
        // redraw runs.
        getDensityUrlPart();

        // With keep-alive on and no suspension, firing the timeout straight away starts the
        // timeout handling at once instead of waiting for it.
        if (!apiClient.getSuspended() && apiClient.getKeepAliveEnabled()) {
            runOnUiThread(apiClient::fireTimeout);
        }

        runOnUiThread(this::openMainList);
    }

    private void openMainList() {
        showFragmentInCurrentStack(MainFragment.class);
    }

    private void showFlowFor(String bleConfig) {
        // The login terms flow needs a continue action, and this caller has nothing to run after
        // it.
        runAfterLoginWith(bleConfig, () -> noOp());
    }

    private static void noOp() {

    }

    /**
     * Clears the lock on every entry of pageList. A list with no entries does nothing.
     */
    public void getDensityUrlPart() {
        for (int i = 0; i < pageList.size(); i++) {
            pageList.get(i).setLocked(false);
        }
    }

    /**
     * The pending overlay and top bar animation runnables. Each new blink removes the old one
     * first, so only the latest request runs.
     */
    Runnable alarmTimerRunnable = null;
    Runnable topBarBlinkRunnable = null;

    @Override
    public void runAfterLoginWith(String bleConfig, Runnable continueAction) {
        // The wizard state holds the login contract and the cloud provider, plus the serial number
        // and the action to run once the terms flow ends. The finish handler in showWizardFlow
        // reads that action back.
        WizardState state = new WizardState(wizardState, ralmefenIdCommunication);
        state.setHcSerialNumber(bleConfig);
        state.setContinueAction(continueAction);
        hideInfoLayout();
        // The key passed here is the login variant of the terms screen; runAfterLogin uses the
        // connected-app variant with the same router.
        showWizardFlow(new ConnectedAppRouter(new WizardFragmentRegistry(this), "TERMS_AND_PRIVACY_ACCEPTANCE_FOR_LOGIN"), state);
    }

    public void showWizardFlow(WireframeController router, Guard initialState) {
        // The wizard's fragments go into addDeviceFragmentsFrameLayout, which hideInfoLayout makes
        // visible. Forward steps slide and other changes fade.
        FragmentWireframe wireframe = new FragmentWireframe(getSupportFragmentManager(), keyboardListener, R.id.addDeviceFragmentsFrameLayout);
        wireframe.setAnimations(R.anim.wizard_slide_in_from_right, R.anim.wizard_slide_out_to_left, R.anim.fade_in, R.anim.fade_out);
        // Finish handler, run when the flow ends. The top bar first goes back to counter mode,
        // then the flow type decides what follows.
        WizardFlow flow = new WizardFlow(wireframe, new EditableSink() {
            @Override
            public void accept(NamedEditable wizard) {
                getTopBar().setMode(new ShowCounterMode(getTopBar()));
                Logger.info("onFlowFinished");

                // A flow of this type means the user signed in to RalmefenID, so the current
                // fragment reconnects to the current system.
                if (wizard instanceof DefaultRouterSetting) {
                    onUserLoggedInToRalmefenId();
                }

                // A cloud flow hands over to adding a device and returns early. The steps below,
                // including the continue action and clearing the wizard, are skipped for it.
                if (wizard instanceof CloudRouterSetting) {
                    startAddDevice(AddDeviceFlow.FlowType.ADD_DEVICE);
                    return;
                }

                // When not connected and the finished flow is not the RalmefenID settings router,
                // the activity closes if no system is configured; otherwise the start screen is
                // shown.
                if (!connected && isFlowNotRalmefenIdSettings(wizard)) {
                    if (!ConnectionManager.hasSavedSystems()) {
                        finish();
                    } else {
                        showFirstFragment();
                    }
                }

                if (wizard instanceof RemoteRouterSetting) {
                    // A remote flow restarts the refresh. The update flow, matched by name, also
                    // restarts the whole activity.
                    restartRefresh();
                } else if (wizard.getName().equals("HcUpdateRouter")) {
                    restartRefresh();
                    ActivityUtils.restartActivity(DebugActivity.this);
                }

                refreshViews();
                // Runs the post-login loading again when the current system is in remote mode but
                // not in current remote access.
                reconnectIfRemoteChanged();

                // runs the action that was waiting for the terms to be accepted
                if (getWizard().getGuard() instanceof WizardState) {
                    BaseApplication.logCustom("ToS", "RUNNING CALLBACK from onFlowFinished()");
                    ((WizardState) getWizard().getGuard()).getContinueAction().run();
                }

                // Clearing the wizard last keeps getWizard() valid for every step of this handler.
                setWizard((WizardFlow) null);
            }

            private boolean isFlowNotRalmefenIdSettings(NamedEditable wizard) {
                return !wizard.getName().equals("RalmefenIDSettingsRouter");
            }
        }, new Executable() {
            @Override
            public void execute() {

            }
        }, getAutoConnector(), this, this);
        // The flow is stored before start so that callbacks made during start can reach it through
        // getWizard(). onRouterAttached runs after start because it reads the guard through
        // getWizard().
        setWizard(flow);
        flow.start(router, initialState);
        onRouterAttached(router);
    }

    /**
     * The launcher stops offering RalmefenID, and the fragment returned by refreshAllData connects
     * to the current system.
     */
    private void onUserLoggedInToRalmefenId() {
        Logger.info("onFlowFinished: UserLoggedInToRalmefenID");
        ServiceLocator.getInstance().getWizardLauncher().setShouldShowRalmefenId(false);
        Fragment currentFragment = refreshAllData();
        autoConnect(currentFragment, ConnectionManager.getCurrentSystem());
    }

    @Override
    protected void showFirstFragment() {
        Logger.debug("DebugActivity: showFirstFragment()");
        // Brings back the main layout and hides the wizard container, the reverse of
        // hideInfoLayout, before the base class shows its first fragment.
        findViewById(R.id.debugActivityLayout).setVisibility(View.VISIBLE);
        addDeviceContainer.setVisibility(View.GONE);

        bottomOverlay.setMode(new ShowCounterMode(bottomOverlay));

        // Restores the home click handler, which a wizard may have replaced while it had the
        // screen.
        homeButton.setOnClickListener(homeClickListener);

        super.showFirstFragment();
        // The start fragment is pushed on the current stack on top of whatever the base class
        // showed.
        showFragmentInCurrentStack(StartFragment.class);
    }

    private void reconnectIfRemoteChanged() {
        // Runs the post-login loading again when the current system is in remote mode but not in
        // current remote access.
        // None while autoConnect (after a cloud sign-in from Settings) connects anew: nothing to redo.
        HcSystem current = ConnectionManager.getCurrentSystem();
        // A null current system or one that is not remote skips the reload.
        if (current != null && !current.isInCurrentRemoteAccess() && current.isInRemote()) {
            finishLoading();
        }
    }

    /**
     * Sets the top bar mode for the router that was just attached. The casts assume the matching
     * guard type: WizardState for the settings router and HcConnectionState for the wizard and
     * update routers; any other guard throws ClassCastException.
     */
    private void onRouterAttached(WireframeController router) {

        if (router instanceof ConnectedAppRouter) {
            bottomOverlay.setMode(new WizardMode(bottomOverlay, null));
        }

        if (router instanceof RalmefenIdSettingsRouter) {
            ((WizardState) getWizard().getGuard()).setBusy(true);
            bottomOverlay.setMode(new WizardMode(bottomOverlay, null));
        }

        if (router instanceof WizardRouter || router instanceof HcUpdateRouter) {
            ((HcConnectionState) getWizard().getGuard()).setHcSystem(ConnectionManager.getCurrentSystem());
            bottomOverlay.setMode(new WizardMode(bottomOverlay, null));

        }

        // These two flows get a close button, which ends the flow through closeWizard.
        if (router instanceof RalmefenIdRouter || router instanceof WelcomeRouter) {
            setWizardModeWithClose();
        }
    }

    private void setWizardModeWithClose() {
        // WizardMode takes the close action; the other modes above pass null and show no close
        // action.
        WizardMode mode = new WizardMode(bottomOverlay, this::closeWizard);
        bottomOverlay.setMode(mode);
    }

    @Override
    public void autoconnect(HcSystem system, ResponseCallback<ApiRequest, ApiException> callback) {
        // Delegates to the ServiceLocator's connection strategy, which onCreate sets to a
        // ConnectionWrapper.
        ServiceLocator.getInstance().getConnectionStrategy().connect(system, callback);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // The given animations are ignored and 0, 0 is passed, so activity changes run with no
        // transition animation.
        super.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is registered first so that loadView works for anything created below.
        setInstance(this);
        // Injection runs before ralmefenIdCommunication and services are handed on below.
        App.getInstance().getComponent().inject(this);
        secondaryHelper = new LoggingHelper();

        // The views must be bound before any of the fields below are used.
        bindViews();

        // Weather is hidden until updateInfoValues has connected values to show.
        weatherContainer.setVisibility(View.INVISIBLE);

        batteryNetworkController = new BatteryLevelView(this, batteryLevelView);
        // The link icon drives the network, wifi, mobile type and LAN or remote views. The
        // connection strategy built from it is the one that autoconnect uses.
        connectionMonitor = new LinkStatusIcon(this, networkLevelView, wifiLevelView, mobileNetworkTypeView, lanRemoteView);
        ServiceLocator.getInstance().setConnectionStrategy(new ConnectionWrapper(connectionMonitor, ralmefenIdCommunication, this));

        // This activity receives the keep-alive callbacks onPing and onTimeout.
        apiClient.setListener(this);

        navigationState = new DialogContainer(this, dialogContainer, infoContainer, bottomListOverlay);
        // Dialogs start hidden, without animation.
        navigationState.hideNow();

        DeviceImageProvider imageProvider = new DeviceImageProvider();

        addDeviceSession = new AddDeviceWizard(this, imageProvider, new DeviceApi());
        homeNotifications = new DebugNotificationHandler(services);

        setupBottomPager();

        UiUtils.addTextShadow(this, titleTextView);
        UiUtils.addTextShadow(this, mobileNetworkTypeView);

        AnalyticsManager.getInstance().stopTimer(AnalyticsManager.TimerType.APP_LAUNCH_TIMER.name(), AnalyticsManager.ResultType.SUCCESS);

        // The wizard launcher picks which flow or screen comes first; the four possible results
        // are handled in the private startRalmefenIdFlow.
        startRalmefenIdFlow();

        dispatcher.addListener(this);

        setupLongClick();

        // An intent with this action marks the content as ready; onNewIntent also opens the
        // settings page for it.
        if ("RODO".equals(getIntent().getAction())) {
            setContentReady(true);
        }
    }

    private void bindViews() {
        secondTitleButton = findViewById(R.id.debugActivitySecondTitleButton);
        // Widens the tap area of the small title bar buttons by a uniform 10 on each side.
        UiUtils.expandTouchTargetUniformly(10, secondTitleButton);
        secondTitleParent = (RelativeLayout) findViewById(R.id.debugActivitySecondTitleParent);
        iconView = (ImageView) findViewById(R.id.debugActivityAlarmTitleButton);
        UiUtils.expandTouchTargetUniformly(10, iconView);
        iconView.setOnClickListener(new AlarmTitleClickListener());
        // The top bar wrapper is built over activityTopContainer. Wizard and counter modes are set
        // on it later.
        bottomOverlay = new TopBar(this, (ViewGroup) findViewById(R.id.activityTopContainer));
        titleTextView = (TextView) findViewById(R.id.debugActivityTitleTextView);
        bottomViewPager = (ViewPager) findViewById(R.id.debugActivityBottomViewPager);
        bottomListRightButton = (ImageView) findViewById(R.id.debugActivityBottomListRightButton);
        bottomListLeftButton = (ImageView) findViewById(R.id.debugActivityBottomListLeftButton);
        // mutate() gives this view its own drawable state, so the alpha does not change other
        // views that share the drawable. The left arrow starts dimmed because the pager opens on
        // page 0.
        bottomListLeftButton.getBackground().mutate().setAlpha(150);

        // Inflated with a null parent so that updateViews can place it later inside the current
        // fragment container.
        infoContainer = (ViewGroup) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.info_container, null);
        batteryLevelView = (ImageView) infoContainer.findViewById(R.id.debugActivityBatteryLevel);
        networkLevelView = (ImageView) infoContainer.findViewById(R.id.debugActivityNetworkLevel);
        lanRemoteView = (ImageView) infoContainer.findViewById(R.id.debugActivityLanRemote);
        wifiLevelView = (ImageView) infoContainer.findViewById(R.id.debugActivityWifiLevel);
        mobileNetworkTypeView = (TextView) infoContainer.findViewById(R.id.debugActivityMobileNetworkType);
        nameDayTextView = (TextView) infoContainer.findViewById(R.id.debugActivityNameDayTextView);
        timeTypeWriter = (TypeWriter) infoContainer.findViewById(R.id.debugActivityTimeTextView);
        dateTypeWriter = (TypeWriter) infoContainer.findViewById(R.id.debugActivityDateTextView);
        weatherContainer = (ViewGroup) infoContainer.findViewById(R.id.debugActivityWeatherContainer);
        temperatureTextView = (TextView) infoContainer.findViewById(R.id.debugActivityTemperatureTextView);
        humidityTextView = (TextView) infoContainer.findViewById(R.id.debugActivityHumidityTextView);
        windSpeedTextView = (TextView) infoContainer.findViewById(R.id.debugActivityWindSpeedTextView);
        dialogContainer = (ViewGroup) findViewById(R.id.dialogContainer);
        bottomListOverlay = findViewById(R.id.debugActivityBottomListOverlay);
        topBarBackgroundBlue = findViewById(R.id.topBarBackgroundBlue);
        topBarBackgroundGreen = findViewById(R.id.topBarBackgroundGreen);
        topBarBackgroundRed = findViewById(R.id.topBarBackgroundRed);
        topBarBackgroundOverlay = findViewById(R.id.topBarBackgroundOverlay);
        activityDialogContainer = (ViewGroup) findViewById(R.id.activityDialogContainer);
    }

    /**
     * Attaches the icon pager, dims whichever arrow points past an edge, and wires both arrows to
     * click handlers that do nothing.
     */
    private void setupBottomPager() {
        bottomListAdapter = new HomePagerAdapter();
        bottomViewPager.setAdapter(bottomListAdapter);
        bottomViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Both arrows are reset to full opacity first, then the one at an edge is dimmed:
                // position 0 dims left and the last position dims right. mutate() keeps the alpha change
                // from reaching other users of the same drawable.
                bottomListLeftButton.getBackground().mutate().setAlpha(255);
                bottomListRightButton.getBackground().mutate().setAlpha(255);
                if (position == 0) {
                    bottomListLeftButton.getBackground().mutate().setAlpha(150);
                } else if (position == bottomListAdapter.getCount() - 1) {
                    bottomListRightButton.getBackground().mutate().setAlpha(150);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Page 0 matches the dimmed left arrow set up in bindViews.
        bottomViewPager.setCurrentItem(0);
        bottomListLeftButton.setOnClickListener(view -> onLeftButtonClick(view));
        bottomListRightButton.setOnClickListener(view -> onRightButtonClick(view));
    }

    /**
     * Ends the flow that is shown, if any, so that the next one starts from its first screen.
     */
    public void resetFlow() {
        // Without a current flow there is nothing to reset.
        if (getWizard() != null) {
            getWizard().resetFlow();
        }
    }

    /**
     * Shows a RalmefenID flow, such as the account sign-in from Settings, in the wizard container.
     */
    public void startRalmefenIdFlow(WireframeController router, Guard initialState) {
        hideInfoLayout();
        showWizardFlow(router, initialState);
    }

    /**
     * Asks the launcher what to show before connecting. Each wizard branch first hides the main
     * layout, and onOpenApp shows the start screen and starts the connect timer that
     * onConnectFallback or onConnectionError stops.
     */
    private void startRalmefenIdFlow() {
        ServiceLocator.getInstance().getWizardLauncher().showWizardBeforeConnection(new WizardLauncher.BeforeConnectionListener() {
            @Override
            public void onOpenRalmefenId() {
                Logger.info("Starting RalmefenID flow");
                hideInfoLayout();
                showWizardFlow(new RalmefenIdRouter(new WizardFragmentRegistry(DebugActivity.this)), new WizardState(wizardState, ralmefenIdCommunication));
            }

            @Override
            public void onWelcome() {
                Logger.debug("Starting Wizard flow");
                hideInfoLayout();
                showWizardFlow(new WelcomeRouter(new WizardFragmentRegistry(DebugActivity.this)), new WizardState(wizardState, ralmefenIdCommunication));
            }

            @Override
            public void onUpdateHc(Updater updater, boolean completed) {
                Logger.debug("Starting Update flow");
                hideInfoLayout();
                // The update flow needs an HcConnectionState guard; onRouterAttached then adds the
                // current system to it.
                HcConnectionState router = createWizardState(updater, completed, null);
                showWizardFlow(new HcUpdateRouter(new WizardFragmentRegistry(DebugActivity.this)), router);
            }

            @Override
            public void onOpenApp() {
                Logger.debug("Starting app normally");
                AnalyticsManager.getInstance().startTimer(AnalyticsManager.TimerType.APP_CONNECT_TO_HC_TIMER.name(), AnalyticsManager.EventCategory.APP_TIMER, AnalyticsManager.TimerType.APP_CONNECT_TO_HC_TIMER);
                showFirstFragment();
            }
        });
    }

    /**
     * A long press on the clock shows the version text.
     */
    private void setupLongClick() {
        timeTypeWriter.setOnLongClickListener(view -> onBackButtonClicked(view));
    }

    private boolean onBackButtonClicked(View v) {
        // The toast joins the version name and code labels with fixed values. Returning false
        // leaves the long press unconsumed.
        Toast.makeText(
                this,
                getResources().getString(R.string.version_name)
                        + "1.27.0.0\n"
                        + getResources().getString(R.string.version_code)
                        + "27130", Toast.LENGTH_LONG)
                .show();
        return false;
    }

    /**
     * Swaps the main layout for the wizard container; showInfoLayout and showFirstFragment do the
     * reverse.
     */
    private void hideInfoLayout() {
        findViewById(R.id.debugActivityLayout).setVisibility(View.GONE);
        addDeviceContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHomeDataLoaded() {
        super.onHomeDataLoaded();
        // Once home data has loaded, the info strip shows connected values.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        updateInfoValues(true);
    }

    /**
     * When connected, the weather values come from the current location. In left-to-right layouts
     * the ": " prefix goes before each value, and right-to-left layouts put " :" after it;
     * humidity gets the unit separator and "%", and wind speed gets the separator and the
     * location's wind unit.
     */
    private void updateInfoValues(boolean isConnected) {
        if (!isConnected) {
            weatherContainer.setVisibility(View.INVISIBLE);
        } else {
            weatherContainer.setVisibility(View.VISIBLE);
            String unit = HomeCenterState.getInstance().getLocation().getWindUnit();
            final boolean isRtl = getResources().getBoolean(R.bool.is_right_to_left);
            temperatureTextView.setText((isRtl ? "" : ": ") + HomeCenterState.getInstance().getLocation().getTemperatureText() + (isRtl ? " :" : ""));
            humidityTextView.setText((isRtl ? "" : ": ") + HomeCenterState.getInstance().getLocation().getHumidity() + HcVersion.getUnitSeparator() + "%" + (isRtl ? " :" : ""));
            windSpeedTextView.setText((isRtl ? "" : ": ") + HomeCenterState.getInstance().getLocation().getWindText() + HcVersion.getUnitSeparator() + unit + (isRtl ? " :" : ""));
        }
    }

    /**
     * Reads the inner info view, whose visibility updateViews sets, not the container's own
     * visibility.
     */
    public boolean isInfoVisible() {
        return infoContainer.findViewById(R.id.debugActivityInfoContainer).getVisibility() == View.VISIBLE;
    }

    /**
     * Moves the info strip into the current fragment container, detaching it from any old parent
     * first because a view may have only one parent.
     */
    public void updateViews(boolean showInfo) {
        if (infoContainer.getParent() != null) {
            ((ViewGroup) infoContainer.getParent()).removeView(infoContainer);
        }
        View findViewById = findViewById(R.id.fragmentsFrameLayout).findViewById(R.id.fragmentContainer);
        if (findViewById != null) {
            ((ViewGroup) findViewById).addView(infoContainer, 0);
            ViewGroup.LayoutParams params = infoContainer.getLayoutParams();
            params.height = UiUtils.dpToPx(this, 60);
            infoContainer.setLayoutParams(params);
        }
        // Done even when no fragment container was found, so the inner view's visibility always
        // follows showInfo.
        infoContainer.findViewById(R.id.debugActivityInfoContainer).setVisibility(showInfo ? View.VISIBLE : View.GONE);
    }

    @Override
    protected HcLoginContract getWizardController() {
        return wizardState;
    }

    private void showInfoLayout() {
        findViewById(R.id.debugActivityLayout).setVisibility(View.VISIBLE);
        addDeviceContainer.setVisibility(View.GONE);
    }

    @Override
    protected BaseAlarmHelper createSessionHelper() {
        return new AlarmDialogHelper(this);
    }

    @Override
    protected void onHcSystemSelected(HcSystem hc) {
        // The system is marked not connected before the cancellable connecting progress appears.
        hcConnected = false;
        showProgress(getConnectingMessage(hc), progressCancelListener, true);
    }

    /**
     * On a failure the client is reset. The start fragment gets the failure result directly, and
     * any other fragment leads to the connection error dialog.
     */
    @Override
    protected void onError(ApiException error) {
        BaseApplication.logVerbose("DebugActivity notConnectedActions");
        apiClient.reset();
        Fragment currentFragment = refreshAllData();
        if (currentFragment instanceof StartFragment) {
            BaseApplication.logVerbose("DebugActivity notConnectedActions: start fregment");
            ((StartFragment) currentFragment).onConnectionResult(false, error, "");
        } else {
            BaseApplication.logVerbose("DebugActivity notConnectedActions: not start fragment");
            isUserCancelled(error);
        }
    }

    /**
     * Despite the name, shows the connection error dialog. Client, auth, null and unknown errors
     * each map to their own message; anything else keeps the -1 sentinel and falls back to the
     * configuration-check message. Yes opens settings and No only dismisses.
     */
    public void isUserCancelled(ApiException r) {
        int textId = -1;
        if (r instanceof ClientException) {
            BaseApplication.logApi("DEBUG SHOW DIALOG AUTHORIZATION ERROR");
            textId = R.string.CONFIGURATION_VIEW_WRONG_LOGIN_OR_PASSWORD2;
        } else if (r instanceof AuthException) {
            BaseApplication.logApi("DEBUG SHOW DIALOG CONNECTION ERROR");
            textId = R.string.HOME_DATA_CHECK_CONFIGURATION;
        } else if (r instanceof NullError) {
            BaseApplication.logApi("DEBUG SHOW DIALOG HC DATA RESPONSE ERRROR");
            textId = R.string.hc_data_error;
        } else if (r instanceof UnknownError) {
            BaseApplication.logApi("DEBUG SHOW DIALOG HC NOT FOUND ERROR ERRROR = old version of HC");
            textId = R.string.hc_version_too_old;
        }
        if (textId < 0) {
            textId = R.string.HOME_DATA_CHECK_CONFIGURATION;
        }
        new AlertDialog.Builder(this).setTitle(R.string.HOME_DATA_CONNECTION_ERROR).setMessage(textId).setPositiveButton(android.R.string.yes, (dialog, which) -> onConfirmConnectionError(dialog, which)).setNegativeButton(android.R.string.no, (dialog, which) -> onQuitConfirmed(dialog, which)).show();
    }

    /**
     * Sends the user to settings to fix the connection details.
     */
    private void onConfirmConnectionError(DialogInterface dialog, int which) {
        showFragment(SETTINGS_PAGE, SettingsFragment.class);
    }

    /**
     * Nothing is needed; the dialog closes on its own after the button press.
     */
    private static void onQuitConfirmed(DialogInterface dialog, int which) {

    }

    @Override
    protected void onConnectionError(Fragment fragment, ApiException error, String deviceUUID) {
        BaseApplication.logVerbose("______ INSIDE ______insideGetJsonFromHC");
        if (!apiClient.getSuspended() || !apiClient.getKeepAliveEnabled()) {
            UiUtils.dismissDialog(progressDialog);
        }
        apiClient.setKeepAliveEnabled(true);
        // A client error or a cancellation ends the reconnect: the client is unsuspended, pending
        // requests are dropped and the progress closes.
        if (error instanceof ClientException || error instanceof CancelledException) {
            apiClient.setSuspended(false);
            apiClient.cancelPending();
            UiUtils.dismissDialog(progressDialog);
        }
        // Only outside a reconnect is the screen reset to its offline look: info values hidden,
        // pages unlocked, the alarm page shown, the failure routed, and the client reset.
        if (!apiClient.getSuspended()) {
            refreshInfo(false);
            getDensityUrlPart();
            NavigationActivity.showAlarmPage(this);
            showFragmentAfterGetJsonFromHc(false, fragment, error, deviceUUID);
            apiClient.reset();
        }
        // Stops the timer that onOpenApp started, recorded as a failure.
        AnalyticsManager.getInstance().stopTimer(AnalyticsManager.TimerType.APP_CONNECT_TO_HC_TIMER.name(), AnalyticsManager.ResultType.FAIL);
    }

    /**
     * Info values and energy text follow the connection flag, and the device info report is always
     * sent.
     */
    private void refreshInfo(boolean isConnected) {
        updateInfoValues(isConnected);
        updateEnergyText(isConnected);
        getSecondaryHelper().reportDeviceInfo();
    }

    /**
     * The start fragment handles the result itself. Any other fragment goes to the main list root
     * of stack 0; then a missing or empty local login or password on a failed attempt sends the
     * user to settings with a hint. A success keeps the main list, and any other failure shows the
     * error dialog.
     */
    private void showFragmentAfterGetJsonFromHc(Boolean isAuth, Fragment currentFragment, ApiException error, String deviceUUID) {
        Logger.debug("showFragmentAfterGetJsonFromHc");
        if (currentFragment instanceof StartFragment) {
            ((StartFragment) currentFragment).onConnectionResult(isAuth, error, deviceUUID);
        } else {
            openPageRoot(0, MainFragment.class);
            // The current system is read twice; it is assumed to be non-null here.
            String userName = ConnectionManager.getCurrentSystem().getLocalLogin();
            String userPassword = ConnectionManager.getCurrentSystem().getLocalPassword();
            if ((userName == null || userPassword == null || userName.length() == 0 || userPassword.length() == 0) && !isAuth) {
                BaseApplication.getInstance().showToast(R.string.set_login_details_and_choose_server_to_start).show();
                showFragment(SETTINGS_PAGE, SettingsFragment.class);
                return;
            }
            if (isAuth) {
                openPageRoot(0, MainFragment.class);
            } else {
                isUserCancelled(error);
            }
        }
    }

    private void updateEnergyText(boolean isConnected) {
        if (!isConnected) {
            nameDayTextView.setVisibility(View.INVISIBLE);
        } else {
            nameDayTextView.setVisibility(View.VISIBLE);
            // The energy line is the label followed by the total power with a "W" suffix.
            nameDayTextView.setText(getString(R.string.energy) + " " + HomeCenterState.getInstance().getApi().totalPower() + "W");

        }
    }

    @Override
    protected void onConnectFallback(Fragment currentFragment, ApiException error, String deviceUUID) {
        super.onConnectFallback(currentFragment, error, deviceUUID);
        BaseApplication.logVerbose("______ INSIDE ______insideGetJsonFromHC");
        Logger.debug("DebugActivity: onGetJsonFromHCSuccess: " + error.getErrorMessage() + " " + error.getStatusCode());
        apiClient.setKeepAliveEnabled(true);
        apiClient.setSuspended(false);
        checkWizardAfterJson(currentFragment, error, deviceUUID);
        UiUtils.dismissDialog(progressDialog);
        // Stops the connect timer as a success.
        AnalyticsManager.getInstance().stopTimer(AnalyticsManager.TimerType.APP_CONNECT_TO_HC_TIMER.name(), AnalyticsManager.ResultType.SUCCESS);
    }

    /**
     * When the wizard condition holds (network available), the launcher decides whether to show
     * a wizard. The normal fragment is shown with or without it. The update check runs only when
     * no wizard is shown.
     */
    private void checkWizardAfterJson(final Fragment fragment, final ApiException error, final String deviceUUID) {
        // When the condition fails, the normal screen is shown with no wizard or update check.
        if (!ServiceLocator.getInstance().getWizardCondition().isSatisfied()) {
            showFragmentWithoutWizard(fragment, error, deviceUUID);
        } else {
            // The launcher decides from the first-launch flag and whether a wizard is already
            // shown.
            ServiceLocator.getInstance().getWizardLauncher().showWizardAfterConnection(getSessionHelper().isFirstLaunch(), isWizardShown(), new WizardLauncher.WizardListener() {
                @Override
                public void onShowWizard(Updater updater, boolean completed, UpdateTaskList serverHC) {
                    Logger.debug("DebugActivity: onGetJsonFromHCSuccess show wizard");
                    hideInfoLayout();
                    showWizardFlow(new WizardRouter(new WizardFragmentRegistry(DebugActivity.this), new DispatchResultFragmentMapper()), createWizardState(updater, completed, serverHC));
                    // The normal fragment is still prepared behind the wizard, after a fixed
                    // delay.
                    showFragmentDelayed(fragment, error, deviceUUID);
                    setWizardVisible(false);
                }

                @Override
                public void onShowApp() {
                    showFragmentWithoutWizard(fragment, error, deviceUUID);
                    // The update check only runs when the launcher chose the app instead of a
                    // wizard.
                    checkForUpdate();
                }
            });
        }
    }

    /**
     * Shows the fragment and brings back the main layout that a wizard may have hidden.
     */
    private void showFragmentWithoutWizard(final Fragment fragment, final ApiException error, final String deviceUUID) {
        showFragmentAndRefresh(fragment, error, deviceUUID);
        showInfoLayout();
    }

    private void showFragmentDelayed(final Fragment fragment, final ApiException error, final String deviceUUID) {
        // Posts to a Handler on the calling thread, so it runs 660 ms after the wizard flow has
        // been started.
        new Handler().postDelayed(() -> showFragmentNow(fragment, error, deviceUUID), 660);
    }

    private void showFragmentNow(Fragment fragment, ApiException error, String deviceUUID) {
        showFragmentAndRefresh(fragment, error, deviceUUID);
    }

    /**
     * Shows the update flow when the update checker reports an update. In every outcome the wizard
     * is marked not visible afterwards.
     */
    public void checkForUpdate() {
        Logger.debug("DebugActivity: checkUpdate");
        ServiceLocator.getInstance().getUpdateChecker().checkForUpdates(new UpdateChecker.UpdateListener() {
            @Override
            public void onOpenUpdate(Updater updater, boolean completed) {
                Logger.debug("DebugActivity: onGetJsonFromHCSuccess show update wizard");
                hideInfoLayout();
                // The flow state is created with completed set to true, as in showUpdateWizard.
                showWizardFlow(new HcUpdateRouter(new WizardFragmentRegistry(DebugActivity.this)), createWizardState(updater, true, null));
                setWizardVisible(false);
            }

            @Override
            public void onNoUpdateAvailable() {
                Logger.debug("DebugActivity: onNoUpdateAvailable");
                setWizardVisible(false);
            }
        });
    }

    /**
     * Shared success steps: the info strip gets connected values, a version warning may appear,
     * pages unlock, the alarm page is shown, the progress closes, and the fragment is routed as a
     * successful result.
     */
    private void showFragmentAndRefresh(Fragment fragment, ApiException error, String deviceUUID) {
        refreshInfo(true);
        onConnectionError(fragment);
        getDensityUrlPart();
        NavigationActivity.showAlarmPage(this);
        UiUtils.dismissDialog(progressDialog);
        showFragmentAfterGetJsonFromHc(true, fragment, error, deviceUUID);
    }

    private void onConnectionError(Fragment fragment) {
        // The start screen never gets the version warning.
        if (!(fragment instanceof StartFragment)) {
            ActivityUtils.showVersionWarning(this, false);
        }
    }

    @Override
    public void refreshData() {
        // The screen lock is set before the base refresh runs.
        lockScreen = true;
        super.refreshData();
    }

    public void showBackButton() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setEnabled(true);
    }

    @Override
    public void runAfterLogin(Runnable action) {
        // Same as runAfterLoginWith, but without a serial number and with the connected-app terms
        // key.
        WizardState state = new WizardState(wizardState, ralmefenIdCommunication);
        hideInfoLayout();
        state.setContinueAction(action);
        showWizardFlow(new ConnectedAppRouter(new WizardFragmentRegistry(this), "TERMS_AND_PRIVACY_ACCEPTANCE_FOR_CONNECTED_APP"), state);
    }

    public void showUpdateWizard() {
        // The updater comes from the shared update checker, and the state is created as completed.
        HcConnectionState router = createWizardState(ServiceLocator.getInstance().getUpdateChecker().createUpdater(), true, null);
        hideInfoLayout();
        showWizardFlow(new HcUpdateRouter(new WizardFragmentRegistry(this)), router);
    }

    @Override
    public void onPing() {
        HcSystem hc = ConnectionManager.getCurrentSystem();
        apiClient.setSuspended(true);
        showProgress(getReconnectingMessage(hc), progressDismissListener, false);
    }

    @Override
    public void onTimeout() {
        HcSystem system = ConnectionManager.getCurrentSystem();
        autoConnect(refreshAllData(), system);
    }

    @SuppressLint("NewApi")
    private boolean isAlarmWizardVisible() {
        // True only when connected, the alarm helper reports itself visible, and the wizard is not
        // showing a local login or updating step.
        return connected && ((AlarmDialogHelper) sessionHelper).visible && !isWizardTopFragment();
    }

    private boolean isWizardTopFragment() {
        return getWizard() != null && (getWizard().getCurrentFragment() instanceof LocalLoginFragment || getWizard().getCurrentFragment() instanceof UpdatingFragment);
    }

    /**
     * The three looks of the title bar: no alarm, an alarm countdown, and an arming countdown.
     */
    public enum AlarmState {
        NONE,
        ALARM,
        ARM
    }

    @Override
    public void setTitle(int titleId) {
        // While a wizard is visible the title stays on the wizard text. The id is also recorded so
        // that the alarm code can restore this title later.
        if (!isWizardVisible()) {
            super.setTitle(titleId);
            updateTitleText(getResources().getString(titleId));
            titleResId = titleId;
            titleSetByResource = true;
        } else {
            setWizardTitle();
        }
    }

    public void setWizardTitle() {
        // Records the wizard string as the resource title, the same way setTitle(int) does.
        super.setTitle(R.string.wizard);
        updateTitleText(getResources().getString(R.string.wizard));
        titleResId = R.string.wizard;
        titleSetByResource = true;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Records the text and clears titleSetByResource, so a later restore uses this text and
        // not the last id.
        super.setTitle(title);
        updateTitleText(title);
        this.titleText = title;
        titleSetByResource = false;
    }

    private void updateTitleText(CharSequence title) {
        // During an alarm or arming countdown the title view shows the remaining time, and the new
        // title is only stored. With no alarm the text is shown and may get the dev marker.
        if (alarmStateValue == AlarmState.ALARM || alarmStateValue == AlarmState.ARM) {
            reportConnectionType();
        } else if (alarmStateValue == AlarmState.NONE) {
            titleTextView.setText(title);
            onReady();
        }
    }

    protected void onReady() {
        // In dev mode "(DEV)" is appended to the title just set.
        if (BaseApplication.getConfig().isDevMode()) {
            String text = titleTextView.getText().toString() + "(DEV)";
            titleTextView.setText(text);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent with this action also marks the content ready, then opens settings.
        if ("RODO".equals(intent.getAction())) {
            setContentReady(true);
            showFragment(SETTINGS_PAGE, SettingsFragment.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the onEventMainThread handlers only run
        // while the activity is resumed.
        BaseApplication.getEventBus().register(this);
        BaseApplication.logApi("MainActivity onResume");
        batteryNetworkController.register();
        batteryNetworkController.registerWith(this);
        // The notification counter is refreshed in case it changed while the activity was paused.
        bottomOverlay.setCount(homeNotifications.getCurrentCount());
        bottomOverlay.onResumed();

        // The clock and date are set without animation before the ticking thread starts.
        updateTimeText(false);

        refreshTypewriter(false, dateTypeWriter);
        resumeRequests();

        try {
            // Any earlier loop is stopped before a new one is made, so two loops never tick the
            // same views.
            if (clockUpdater != null) {
                clockUpdater.stop();
            }
            clockUpdater = new ClockUpdater(timeTypeWriter, dateTypeWriter);
            new Thread(clockUpdater).start();
        } catch (Exception e) {
            e.printStackTrace();
            BaseApplication.logDebug(e.toString());
        }
    }

    /**
     * Rewrites the time only when the formatted hour and minute differ from what is shown. The
     * once-a-second tick therefore only animates when the minute changes.
     */
    private void updateTimeText(boolean animateDate) {
        String currentTime = DateDisplay.now().formatHourMinute();
        if (!currentTime.equals(timeTypeWriter.getText().toString())) {
            setTypewriterText(animateDate, currentTime, timeTypeWriter);
        }
    }

    /**
     * The alarm and arming deadlines come from updateAlarmState in the same seconds unit as
     * TimeUtils.currentSeconds(). alarmIconActive is the arm button's active flag.
     */
    private long alarmToAlarmTime = 0, alarmToArmTime = 0;
    private boolean alarmIconActive = false;
    /**
     * Drives the title countdown and tick(); changed only in updateAlarmState.
     */
    private AlarmState alarmStateValue = AlarmState.NONE;

    /**
     * Returns early when the state is unchanged, so repeated results do not restart the
     * animations. ALARM fades to the red layer at once and starts the overlay pulse in the alarm
     * colour after 800 ms. ARM does the same with the green layer and black. NONE waits 2000 ms,
     * fades back to blue and fades the overlay out.
     */
    public void setAlarmState(AlarmState state) {
        if (alarmState == state) return;
        if (state == AlarmState.ALARM) {
            startTopBarBlink(700, 0, 0, 0, 1);
            startOverlayBlink(500, 800, 0xFF4D0E0E, true);
        } else if (state == AlarmState.ARM) {
            startTopBarBlink(700, 0, 0, 1, 0);
            startOverlayBlink(500, 800, Color.BLACK, true);
        } else {
            startTopBarBlink(700, 2000, 1, 0, 0);
            startOverlayBlink(500, 0, Color.BLACK, false);
        }
        alarmState = state;
    }

    /**
     * Any pending top bar change is removed before the new one is posted, so when states change
     * quickly only the latest runs after its delay.
     */
    private void startTopBarBlink(final long duration, final long delay, final float alphaBlue, final float alphaGreen, final float alphaRed) {
        if (topBarBlinkRunnable != null) {
            topBarBackgroundBlue.removeCallbacks(topBarBlinkRunnable);
        }
        topBarBlinkRunnable = () -> applyTopBarAlpha(duration, alphaBlue, alphaGreen, alphaRed);
        topBarBackgroundBlue.postDelayed(topBarBlinkRunnable, delay);
    }

    /**
     * Each colour layer fades to its own target alpha, and the buttons cross-fade to the matching
     * background.
     */
    private void applyTopBarAlpha(final long duration, final float alphaBlue, final float alphaGreen, final float alphaRed) {
        fadeView(topBarBackgroundBlue, duration, alphaBlue);
        fadeView(topBarBackgroundGreen, duration, alphaGreen);
        fadeView(topBarBackgroundRed, duration, alphaRed);
        transitionTopBar(duration, alphaBlue, alphaGreen, alphaRed);
    }
    /**
     * The bar starts blue, matching the NONE look, so the first transition fades away from blue.
     */
    float prevAlphaBlue = 1, prevAlphaGreen = 0, prevAlphaRed = 0;

    /**
     * The first colour with alpha above zero picks each drawable, in the order blue, green, red,
     * for both the previous and the new values. For example, NONE to ALARM goes from the blue
     * background (1, 0, 0) to the red one (0, 0, 1).
     */
    protected void transitionTopBar(long duration, float alphaBlue, float alphaGreen, float alphaRed) {
        BaseApplication.logDebug("prevAlphaBlue: " + prevAlphaBlue + " prevAlphaGreen: " + prevAlphaGreen + " prevAlphaRed: " + prevAlphaRed + "\n alphaBlue: " + alphaBlue + " alphaGreen: " + alphaGreen + " alphaRed: " + alphaRed);
        int prevId = 0;
        if (prevAlphaBlue > 0) {
            prevId = R.drawable.top_button_bg_blue;
        } else if (prevAlphaGreen > 0) {
            prevId = R.drawable.top_button_bg_green;
        } else if (prevAlphaRed > 0) {
            prevId = R.drawable.top_button_bg_red;
        }

        int currentId = 0;
        if (alphaBlue > 0) {
            currentId = R.drawable.top_button_bg_blue;
        } else if (alphaGreen > 0) {
            currentId = R.drawable.top_button_bg_green;
        } else if (alphaRed > 0) {
            currentId = R.drawable.top_button_bg_red;
        }
        // Each of the four buttons gets a fresh two-layer cross-fade from the old background to
        // the new one, started below with the same duration as the layer fades.
        homeButton.setBackgroundDrawable(new CrossFadeDrawable(new Drawable[]{getResources().getDrawable(prevId),
                getResources().getDrawable(currentId)}));
        secondTitleButton.setBackgroundDrawable(new CrossFadeDrawable(new Drawable[]{getResources().getDrawable(prevId),
                getResources().getDrawable(currentId)}));
        iconView.setBackgroundDrawable(new CrossFadeDrawable(new Drawable[]{getResources().getDrawable(prevId),
                getResources().getDrawable(currentId)}));
        backButton.setBackgroundDrawable(new CrossFadeDrawable(new Drawable[]{getResources().getDrawable(prevId),
                getResources().getDrawable(currentId)}));

        ((CrossFadeDrawable) homeButton.getBackground()).startTransition((int) duration);
        ((CrossFadeDrawable) secondTitleButton.getBackground()).startTransition((int) duration);
        ((CrossFadeDrawable) iconView.getBackground()).startTransition((int) duration);
        ((CrossFadeDrawable) backButton.getBackground()).startTransition((int) duration);
        // The current alpha values become the starting point of the next transition.
        prevAlphaBlue = alphaBlue;
        prevAlphaGreen = alphaGreen;
        prevAlphaRed = alphaRed;
    }

    /**
     * Which alpha level comes next in the overlay pulse; true means the half-visible level.
     */
    private boolean overlayVisible = true;

    /**
     * Mirrors startTopBarBlink for the overlay: the pending runnable is removed and the new colour
     * is applied after the delay.
     */
    private void startOverlayBlink(final long duration, final long delay, final int color, final boolean blink) {
        if (alarmTimerRunnable != null) {
            topBarBackgroundOverlay.removeCallbacks(alarmTimerRunnable);
        }
        alarmTimerRunnable = () -> setOverlayColor(color, duration, blink);
        topBarBackgroundOverlay.postDelayed(alarmTimerRunnable, delay);

    }

    private void setOverlayColor(int color, long duration, boolean blink) {
        topBarBackgroundOverlay.setBackgroundColor(color);
        animateOverlay(duration, blink);
    }

    /**
     * No animation runs when the view is already at the target alpha. The view is made visible
     * first so the fade can be seen, and ends invisible when the target is 0.
     */
    private void fadeView(final View view, long duration, final float alpha) {
        if (ViewHelper.getAlpha(view) == alpha) return;
        view.setVisibility(View.VISIBLE);
        ViewPropertyAnimator.animate(view)
                .alpha(alpha)
                .setDuration(duration)
                .setListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(alpha == 0 ? View.INVISIBLE : View.VISIBLE);
                    }
                });
    }

    /**
     * With show set, it fades to 0.5 or 0 depending on overlayVisible. Each end of a fade flips
     * the flag and starts a fade to the other level. Without show, it fades to 0 and then hides
     * the overlay.
     */
    private void animateOverlay(final long duration, final boolean show) {
        topBarBackgroundOverlay.setVisibility(View.VISIBLE);
        ViewPropertyAnimator.animate(topBarBackgroundOverlay)
                .alpha(show && overlayVisible ? 0.5f : 0f)
                .setDuration(duration)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                        if (show) {
                            overlayVisible = !overlayVisible;
                            ViewPropertyAnimator.animate(topBarBackgroundOverlay)
                                    .alpha(overlayVisible ? 0.5f : 0f)
                                    .setDuration(duration)
                                    .setInterpolator(new AccelerateDecelerateInterpolator());
                        } else {
                            topBarBackgroundOverlay.setVisibility(View.INVISIBLE);
                        }

                    }
                });
    }

    @Override
    public void tick() {
        if (alarmStateValue == AlarmState.ALARM || alarmStateValue == AlarmState.ARM) {
            reportConnectionType();
        }
    }

    /**
     * The remaining seconds are the stored deadline minus now, clamped so that a past deadline
     * shows zero. For example, a deadline 75 seconds ahead gives formatDuration(75) followed by
     * the "to alarm" string. The 90 and the plain message are only used when neither countdown is
     * running.
     */
    public void reportConnectionType() {
        Long time = 90L;
        String message = "to alarm";
        if (alarmStateValue == AlarmState.ALARM) {
            time = alarmToAlarmTime - TimeUtils.currentSeconds();
            message = getString(R.string.to_alarm);
        } else if (alarmStateValue == AlarmState.ARM) {
            time = alarmToArmTime - TimeUtils.currentSeconds();
            message = getString(R.string.to_arm);

        }
        String duration = TimeUtils.formatDuration(TimeUtils.clampToZero(time));
        titleTextView.setText(duration + " " + message);
    }

    @Override
    protected void onPause() {
        BaseApplication.logApi("MainActivity onPause");
        // Undoes onResume: requests stop, the top bar pauses, the battery watcher unregisters, the
        // clock loop stops, and the event bus drops this activity.
        cancelRequests();
        bottomOverlay.onPaused();
        batteryNetworkController.unregisterFrom(this);
        clockUpdater.stop();
        BaseApplication.getEventBus().unregister(this);
        super.onPause();
    }

    @Override
    public void onResult(List<Integer> result) {
        super.onResult(result);
        updateEnergyText(true);
        ((AlarmDialogHelper) sessionHelper).updateArmButton(iconView, alarmIconActive);
        updateAlarmState();
    }

    /**
     * The overall transition picks the countdown type and its deadline. A return to NONE brings
     * back whichever title kind was set last, id or text.
     */
    private void updateAlarmState() {
        BaseApplication.logDebug("alarm state: " + HomeCenterState.getInstance().getApi().overallAlarmState());
        DeviceQuery.ArmTransition armMode = HomeCenterState.getInstance().getApi().overallAlarmState();
        if (armMode == DeviceQuery.ArmTransition.TO_ALARM) {
            alarmStateValue = AlarmState.ALARM;
            alarmToAlarmTime = HomeCenterState.getInstance().getApi().maxAlarmTimestamp();
            setAlarmState(AlarmState.ALARM);
        } else if (armMode == DeviceQuery.ArmTransition.TO_ARM) {
            alarmStateValue = AlarmState.ARM;
            alarmToArmTime = HomeCenterState.getInstance().getApi().maxArmTimestamp();
            setAlarmState(AlarmState.ARM);
        } else if (armMode == DeviceQuery.ArmTransition.NONE) {
            alarmStateValue = AlarmState.NONE;
            setAlarmState(AlarmState.NONE);
            if (titleSetByResource) {
                setTitle(titleResId);
            } else {
                setTitle(titleText);
            }
        }
    }

    public void setBottomVisibility(boolean show) {
        // The clear-history button is always hidden here. The bottom list and the
        // debugActivityBottomHack view are shown in turn: when one is visible the other is gone.
        clearHistoryContainer.setVisibility(View.GONE);
        bottomListContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.debugActivityBottomHack).setVisibility(!show ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the second-title button view.
     */
    public ImageView isRalmefenIdConfigured() {
        return (ImageView) findViewById(R.id.debugActivitySecondTitleButton);
    }

    /**
     * The alarm screen has its own arm controls, so the alarm button of the title bar is hidden
     * while it is shown.
     */
    public void setAlarmScreenShown(boolean shown) {
        // INVISIBLE keeps the button's space, so the title layout does not shift.
        iconView.setVisibility(shown ? View.INVISIBLE : View.VISIBLE);
    }

    public void setAlarmIconActive(boolean shouldAlarmIconBeActive) {
        // Stores the flag, then redraws the arm button with it; onResult redraws it again with the
        // stored value.
        this.alarmIconActive = shouldAlarmIconBeActive;
        ((AlarmDialogHelper) sessionHelper).updateArmButton(iconView, alarmIconActive);
    }

    /**
     * Opens the alarm screen on the current stack, but only when isAlarmWizardVisible allows it.
     */
    private class AlarmTitleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (isAlarmWizardVisible()) {
                onBackClicked();
                showFragmentInCurrentStack(AlarmFragment.class);
            }
        }
    }

    /**
     * When disconnected, only settings and help open; any other entry shows the connection error
     * dialog. When connected, an entry whose checkAlert returns true shows a version or no-devices
     * toast instead. Otherwise the page index is page * columns + position; for example, page 1, 5
     * columns and position 2 open index 7.
     */
    public void onBottomItemClick(int position, int page, PageEntry pageEntry, int columns) {
        if ((!connected && pageEntry.pageClass != SettingsFragment.class && pageEntry.pageClass != HelpFragment.class) || pageEntry.checkAlert(this)) {
            if (!connected) {
                isUserCancelled(new ApiException("Main icons click - application is not initialized successfully"));
            } else if (pageEntry.pageClass == PluginRoomsFragment.class && !HcVersion.isAtLeast400()) {
                BaseApplication.getInstance().showToast(R.string.plugin_devices_not_available_pre_4).show();
            } else if (pageEntry.pageClass == NotificationsFragment.class) {
                // On older systems the notifications entry shows a toast; on newer ones the click
                // does nothing here.
                if (!(HcVersion.isAtLeast400()))
                    BaseApplication.getInstance().showToast(R.string.notifications_unavailable_for_hc3).show();
            } else {
                if (pageEntry.checkAlert(this))
                    BaseApplication.getInstance().showToast(R.string.no_devices_of_this_type).show();
            }
        } else {
            showFragment(page * columns + position, pageEntry.pageClass);
        }
    }

    /**
     * Four pages of five icon slots each, filled from pageList in order; slots past the end of the
     * list are hidden.
     */
    private class HomePagerAdapter extends PagerAdapter {
        /**
         * The notifications icon from the most recent bind, updated by the popup events.
         */
        ImageView blueNotificationView;

        @Override
        public Object instantiateItem(View container, int page) {
            LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup viewGroup = (ViewGroup) container;
            ViewGroup horizontalListView = (ViewGroup) inflater.inflate(R.layout.horizontal_list, viewGroup, false);
            viewGroup.addView(horizontalListView);
            ArrayList<View> views = UiUtils.findViewsByTag(horizontalListView, "horizontal_list_item");
            // The layout must hold at least five tagged items. For example, with 12 entries, page
            // 2 shows entries 10 and 11 and hides its last three slots, and page 3 hides all five.
            for (int position = 0; position < 5; position++) {
                View itemView = views.get(position);
                if (page * 5 + position >= pageList.size()) {
                    itemView.setVisibility(View.INVISIBLE);
                } else {
                    itemView.setVisibility(View.VISIBLE);
                    bindItem(views, position, itemView, page);
                }
            }
            return horizontalListView;
        }

        private void bindItem(ArrayList<View> views, int position, View itemView, int page) {
            PageEntry pageEntry = pageList.get(page * 5 + position);
            // The notifications entry shows the unread icon state instead of its own icon.
            if (pageEntry.pageClass.equals(NotificationsFragment.class)) {
                blueNotificationView = (ImageView) itemView;
                updateBlueNotification(homeNotifications.getCurrentCount());
            } else {
                ((ImageView) itemView).setImageDrawable(pageEntry.icon);
            }
            itemView.setOnClickListener(view -> logAndOpen(pageEntry, position, page, view));
        }

        private void logAndOpen(PageEntry pageEntry, int position, int page, View v) {
            AnalyticsManager.getInstance().trackEvent(AnalyticsManager.EventCategory.CLICK,
                    AnalyticsManager.EventAction.OPEN_FROM_BOTTOM_LIST, pageEntry.title);

            // Clicks are tracked for analytics first, then routed with five columns to match the
            // slots per page.
            onBottomItemClick(position, page, pageEntry, 5);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            // The page count is fixed at four whatever the size of pageList.
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * A count of zero shows the empty notification icon and any other count shows the filled
         * one. Nothing happens before the notifications slot has been bound.
         */
        public void updateBlueNotification(int count) {
            BaseApplication.logCustom("GRID", " blue update");
            if (blueNotificationView != null) {
                if (count == 0) {
                    blueNotificationView.setImageResource(R.drawable.blue_notification_0);
                } else {
                    blueNotificationView.setImageResource(R.drawable.blue_notification);
                }
            }
        }
    }

    @Override
    protected void initBottomIcons() {
        bottomIconsByPage = new SparseArray<>();
        bottomIconsMap = new SparseArray<>();

        // Keys run from 1 to 15, appended in increasing order.
        for (int i = 0; i < 15; i++) {
            bottomIconsByPage.append(i + 1, new RequestStats());
        }

        for (int i = 0; i < 15; i++) {
            bottomIconsMap.append(i + 1, new TopBarState());
        }

        // Entry 11 gets no upper limit and a zero count.
        bottomIconsMap.get(11).limit = Integer.MAX_VALUE;
        bottomIconsMap.get(11).count = 0;
        App.getInstance().setSelectedPage(0);

    }

    protected void onDevicesCleared() {
    }

    /**
     * Runs before a page from the stacks is shown. Only the alarm screens hide the bottom page
     * list and the notifications screen shows its clear button, so both are reset here.
     */
    @Override
    protected void reportHeatingZones() {
        // The bottom list is shown again and the clear-history button hidden before the next page
        // appears.
        setBottomVisibility(true);
    }

    @Override
    public void onAlarmChanged(ArrayList<AlarmEvent> events, ArrayList<AlarmDevice> newDevices) {

    }

    @Override
    public void onAlarm(AlarmDevice alarmDevice) {
        BaseApplication.logNoopA("ALARM DebugActivity onAlarm");
        ((AlarmDialogHelper) sessionHelper).onDeviceAlarm(alarmDevice);
    }

    @Override
    public void onSessionCleared() {
        super.onSessionCleared();
        // After the session clears, every page entry is unlocked again.
        getDensityUrlPart();
    }

    @Override
    public boolean notifyResume() {
        // True while at least one dialog view is shown in the container.
        return activityDialogContainer.getChildCount() > 0;
    }

    @Override
    protected void requestAppPermissions() {
        // Takes the last child as the top dialog; getChildAt returns null when the container is
        // empty, so at least one child is expected. The dialog only closes when it is enabled.
        BaseDialog dialog = (BaseDialog) activityDialogContainer.getChildAt(activityDialogContainer.getChildCount() - 1);
        if (dialog.enabled) {
            dialog.close2();
        }
    }

    /**
     * Ticks the clock from a background thread by posting each update to the UI thread through the
     * time view. The volatile flag makes a stop from the UI thread visible to the loop.
     */
    public class ClockUpdater implements Runnable {
        private volatile boolean stopRequested = false;
        private final TypeWriter timeWriter;
        private final TypeWriter dateWriter;

        public ClockUpdater(TypeWriter timeWriter, TypeWriter dateWriter) {
            this.timeWriter = timeWriter;
            this.dateWriter = dateWriter;
        }

        /**
         * The loop sees the flag after its current sleep, so one more tick may still be posted.
         */
        public void stop() {
            stopRequested = true;
        }

        @Override
        public void run() {
            while (!stopRequested) {
                try {
                    timeWriter.post(() -> updateClock());
                    // One tick per second; an interrupt is only logged, and the loop goes on until
                    // it is stopped.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    BaseApplication.logDebug(e.toString());
                }
            }
        }

        /**
         * Runs on the UI thread: the time animates when it changes and the date is refreshed.
         */
        private void updateClock() {
            updateTimeText(true);
            BaseActivity.refreshTypewriter(false, dateTypeWriter);
        }
    }

    public void buildPermissionList() {
        // Opens notifications on the current stack unless they are already the current fragment.
        if (!(refreshAllData() instanceof NotificationsFragment)) {
            onBackClicked();
            showFragmentInCurrentStack(NotificationsFragment.class);
        }
    }

    /**
     * Both popup events pass their isHolding value as the notification count, so zero shows the
     * empty icon.
     */
    public void onEventMainThread(Events.PopupHideEvent e) {
        if (bottomListAdapter != null) {
            bottomListAdapter.updateBlueNotification(e.isHolding);
        }
    }

    public void onEventMainThread(Events.PopupShowEvent e) {
        if (bottomListAdapter != null) {
            bottomListAdapter.updateBlueNotification(e.isHolding);
        }
    }

    public void onEventMainThread(Events.ValueEvent e) {
        // The event value is parsed as a camera id; a value that is not numeric throws
        // NumberFormatException.
        onVideoGate(ItemFinder.findItemByKey(CameraImageHelper.findCameraById(Integer.valueOf(e.value))));
    }

    @Override
    public void onVideoGate(VideoGateDevice acc) {
        // A ringing gate is ignored while a wizard is visible. Otherwise earlier events are
        // cleared, ringing starts, the device is handed to the messenger, and the videogate page
        // opens.
        if (!isWizardVisible()) {
            BaseApplication.getEventBus().post(new Events.ClearEvent());
            setVideoGateActive(true);
            startRinging();
            BaseApplication.getMessenger().setVideoGateDevice(acc);
            showFragment(VIDEOGATE_PAGE, VideogateFragment.class);
        } else {
            BaseApplication.logCustom("videogate", "Videogate will not be shown because wizard is active");
        }
    }

    public void startGpsFlow() {
        // Starts the location service, then shows the scene selection screen with an empty tag.
        startGps();
        new WizardFragmentNavigator(this).showFragmentWithTag(new WearScenesSelectionFragment(), "");
    }

    public void hideBackButton() {
        backButton.setVisibility(View.INVISIBLE);
        backButton.setEnabled(false);
    }

    @Override
    public void hideHomeButton() {
        // Hides the home button and also disables the back button.
        homeButton.setVisibility(View.GONE);
        backButton.setEnabled(false);
    }

    public void showHomeButton() {
        homeButton.setVisibility(View.VISIBLE);
        backButton.setEnabled(true);
    }

    public void hideSecondTitle() {
        // Hiding also disables the second title, so it cannot take taps while invisible.
        secondTitleParent.setVisibility(View.INVISIBLE);
        secondTitleParent.setEnabled(false);
    }

    public void showSecondTitle() {
        secondTitleParent.setVisibility(View.VISIBLE);
        secondTitleParent.setEnabled(true);
    }

    @Override
    protected void onScenesUpdated(ScenesList scenesList) {
        // Hands the new scene list to the shared manager.
        ScenesListManager.getInstance(getApplicationContext()).update(scenesList);
    }

    @Override
    public void onReminder() {
        // Cancels the pending reminder alarm for the RalmefenID notification receiver.
        new FidReminderAlarm().cancel(this, RalmefenIdNotificationReceiver.class);
    }

    @Override
    public void onDimmingNeeded() {
        // Offers settings or cancel when dimming needs a permission. A failure to build the dialog
        // is logged and nothing is shown.
        try {
            new HudDialog.HudDialogBuilder(this, R.style.hc_wizard_dialog, R.string.hud_dimm_permission_error)
                    .addAction(new HudAction(getResources().getString(R.string.go_to_settings), this::openWriteSettings))
                    .addAction(new HudAction(getResources().getString(R.string.cancel), this::cancelAndResume))
                    .build()
                    .show();
        } catch (HudException e) {
            BaseApplication.logException(e);
        }
    }

    private void cancelAndResume() {
        // Clears the rationale flag and resumes the current fragment so it can check again.
        preferences.setRationaleShown(false);
        refreshAllData().onResume();
    }

    private static void onRightButtonClick(View view) {
    }

    private static void onLeftButtonClick(View view) {
    }

    /**
     * Redraws what depends on the connection: the page entries are unlocked, the bottom pager
     * builds its icons again, and the info strip shows the current values. The home grid also
     * calls it once after a connection, when its welcome animation ends.
     */
    @Override
    public void refreshViews() {
        // Unlocks the entries before the adapter is set again; setting the adapter makes the pager
        // rebuild its pages.
        getDensityUrlPart();
        bottomViewPager.setAdapter(bottomListAdapter);
        refreshInfo(connected);
    }

    /**
     * Close action of the top bar in the RalmefenID and welcome flows: the flow ends, and its
     * finish handler decides what is shown next.
     */
    private void closeWizard() {
        // Ends the current subflow; the flow's finish handler then chooses the next screen.
        getWizard().finishSubflow();
    }

    // WireframeView: the wizard flow shows or hides the top bar buttons for its current step.
    @Override
    public void onViewCreated() {
        // Each step callback maps to one button change: creating a step hides back, destroying
        // hides home, resuming shows home, pausing hides the second title, stopping shows it
        // again, and refresh shows back.
        hideBackButton();
    }

    @Override
    public void onViewDestroyed() {
        hideHomeButton();
    }

    @Override
    public void onResumeView() {
        showHomeButton();
    }

    @Override
    public void onPauseView() {
        hideSecondTitle();
    }

    @Override
    public void refresh() {
        showBackButton();
    }

    @Override
    public void onStopView() {
        showSecondTitle();
    }
}
