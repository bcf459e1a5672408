/*
 * Acts as the app-wide registry of services, holding one lazily built or externally set instance
 * of each. Some getters create their object on first call from the shared Prefs or the application
 * context. Others return whatever a setter stored and stay null until the app sets it. Both API
 * services are built from a request handler registry in which every handler receives the rest
 * client, and that client exists only after setRestClientConfig. HcSystemRepository reads its
 * Prefs from here, and getUpdateChecker reads the system to connect from the repository, so the
 * two classes depend on each other at first use.
 */
package com.ralmefen.backend.app2;

import android.content.Context;
import android.location.Geocoder;

import com.ralmefen.backend.api.ApiService;
import com.ralmefen.backend.api.GatewayUrl;
import com.ralmefen.backend.api.HcRemoteTokenExecutor;
import com.ralmefen.backend.api.connection.ConnectionStrategy;
import com.ralmefen.backend.api.connection.KeepAliveTimer;
import com.ralmefen.backend.app.AppConfig;
import com.ralmefen.backend.app.AppResumeTracker;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.consent.ModulesLoader;
import com.ralmefen.backend.consent.ModulesLoaderImpl;
import com.ralmefen.backend.gps.AddressResolver;
import com.ralmefen.backend.gps.GeocoderAddressResolver;
import com.ralmefen.backend.gps.LastKnownLocationProvider;
import com.ralmefen.backend.gps.LocationSource;
import com.ralmefen.backend.heating.HeatingZoneManager;
import com.ralmefen.backend.helpers.NetworkHelper;
import com.ralmefen.backend.helpers.ServiceKeyStore;
import com.ralmefen.backend.helpers.wifi.WifiNetworkHelper;
import com.ralmefen.backend.homeNotifications.PopupParser;
import com.ralmefen.backend.services.LocaleInfo;
import com.ralmefen.backend.services.PhoneCallerApi;
import com.ralmefen.backend.services.RingtoneSettings;
import com.ralmefen.backend.services.RodoManager;
import com.ralmefen.backend.services.permission.PermissionChecker;
import com.ralmefen.command.MutableRequestHandlerRegistry;
import com.ralmefen.command.RequestHandlerMap;
import com.ralmefen.command.RequestTag;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.j.http.RestClientConfig;
import com.ralmefen.network.VolleyHttpClient;
import com.ralmefen.dispatch.handlers.DataProcessingDoc;
import com.ralmefen.dispatch.handlers.CameraDownloadRequest;
import com.ralmefen.dispatch.handlers.UpdateCheckAction;
import com.ralmefen.dispatch.handlers.UserGetHandler;
import com.ralmefen.dispatch.handlers.WizardFinish;
import com.ralmefen.dispatch.handlers.WizardLocationHandler;
import com.ralmefen.dispatch.handlers.ChangelogRequest;
import com.ralmefen.dispatch.handlers.CreateRaAccount;
import com.ralmefen.dispatch.handlers.BindWithRalmefenId;
import com.ralmefen.dispatch.handlers.HeatingZoneListHandler;
import com.ralmefen.dispatch.handlers.PlainRequestAlt;
import com.ralmefen.dispatch.handlers.PagedEventsRequest;
import com.ralmefen.dispatch.handlers.HeatingZoneLoader;
import com.ralmefen.dispatch.handlers.ModuleListHandler;
import com.ralmefen.dispatch.handlers.PopupButtonHandler;
import com.ralmefen.dispatch.handlers.HomeHandler;
import com.ralmefen.dispatch.handlers.PlainRequest;
import com.ralmefen.dispatch.handlers.PasswordForgottenHandler;
import com.ralmefen.dispatch.handlers.LoginTokenHandler;
import com.ralmefen.dispatch.handlers.AddRoomHandler;
import com.ralmefen.dispatch.handlers.GetSettingsInfoRequest;
import com.ralmefen.dispatch.handlers.HeatingZoneHandler;
import com.ralmefen.dispatch.handlers.GpsIntervalRequest;
import com.ralmefen.dispatch.handlers.GetSystemStatusRequest;
import com.ralmefen.dispatch.handlers.GetWizardStepsRequest;
import com.ralmefen.dispatch.handlers.HeatingZoneHandler2;
import com.ralmefen.dispatch.handlers.GetUsersRequest;
import com.ralmefen.dispatch.handlers.HcAccessRequest;
import com.ralmefen.dispatch.handlers.HcAccessLoggedRequest;
import com.ralmefen.dispatch.handlers.GetWeatherRequest;
import com.ralmefen.dispatch.handlers.ConnectivityCheck;
import com.ralmefen.dispatch.handlers.ApiCallHandler;
import com.ralmefen.dispatch.handlers.DeviceIconHandler;
import com.ralmefen.dispatch.handlers.CameraImageRequest;
import com.ralmefen.dispatch.handlers.AlarmEnableRequest;
import com.ralmefen.dispatch.handlers.CurrentUser;
import com.ralmefen.dispatch.handlers.CallUiEventAction;
import com.ralmefen.dispatch.handlers.ResendConfirmationHandler;
import com.ralmefen.dispatch.handlers.SortRoomsAction;
import com.ralmefen.dispatch.handlers.SetIdleTimeoutAction;
import com.ralmefen.dispatch.handlers.RunSceneHandler;
import com.ralmefen.dispatch.handlers.ServiceUpdate;
import com.ralmefen.dispatch.handlers.TermsOfServiceAction;
import com.ralmefen.dispatch.handlers.SaveGps;
import com.ralmefen.dispatch.handlers.SetUnlockSequenceAction;
import com.ralmefen.dispatch.handlers.SetPinHandler;
import com.ralmefen.dispatch.handlers.SendUiEventAction;
import com.ralmefen.dispatch.handlers.CreateRoomAction;
import com.ralmefen.dispatch.handlers.CallDeviceActionAction;
import com.ralmefen.dispatch.handlers.PopupHandler;
import com.ralmefen.dispatch.handlers.RegisterDeviceHandler;
import com.ralmefen.dispatch.handlers.PushNotificationHandler;
import com.ralmefen.dispatch.handlers.PopupHistoryHandler;
import com.ralmefen.dispatch.handlers.PushNotificationAction;
import com.ralmefen.dispatch.handlers.RemoteHcListHandler;
import com.ralmefen.dispatch.handlers.PopupListHandler;
import com.ralmefen.dispatch.handlers.RefreshStates;
import com.ralmefen.dispatch.handlers.RaDevices;
import com.ralmefen.dispatch.handlers.PrivacyPolicyAction;
import com.ralmefen.dispatch.handlers.CameraStreamHandler;
import com.ralmefen.dispatch.handlers.AlarmEventsRequest;
import com.ralmefen.dispatch.handlers.CheckPinAction;
import com.ralmefen.dispatch.handlers.FirmwareUpdate;
import com.ralmefen.dispatch.handlers.GetScenesRequest;
import com.ralmefen.dispatch.handlers.GetPanelEventTimesRequest;
import com.ralmefen.dispatch.handlers.GenericFetch;
import com.ralmefen.dispatch.handlers.GetInterfaceDataRequest;
import com.ralmefen.dispatch.handlers.GetSectionsRequest;
import com.ralmefen.dispatch.handlers.GetDevicesAction;
import com.ralmefen.dispatch.handlers.GetRoomsRequest;
import com.ralmefen.dispatch.handlers.GetRoomRequest;
import com.ralmefen.dispatch.handlers.GetIconsRequest;
import com.ralmefen.dispatch.handlers.CheckLoginStatusAction;
import com.ralmefen.dispatch.handlers.DeviceListRequest;
import com.ralmefen.dispatch.handlers.FetchIcons;
import com.ralmefen.dispatch.handlers.EventsSinceRequest;
import com.ralmefen.dispatch.handlers.DeviceUpdateHandler;
import com.ralmefen.dispatch.handlers.EventsFromRequest;
import com.ralmefen.dispatch.handlers.FindRaAccount;
import com.ralmefen.dispatch.handlers.DeviceValueRequest;
import com.ralmefen.dispatch.handlers.ExecuteActionRequest;
import com.ralmefen.dispatch.handlers.EventsTimeRangeRequest;
import com.ralmefen.dispatch.handlers.EnergyHandler;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.hc_wizard.UpdateChecker;
import com.ralmefen.hc_wizard.WizardCondition;
import com.ralmefen.hc_wizard.WizardLauncher;

import java.util.Locale;

public class ServiceLocator {
    /**
     * Protected, so a subclass or code in this package can install a different locator before
     * getInstance first runs.
     */
    protected static ServiceLocator instance;
    /**
     * Built lazily by initHcApiService. HcSystemRepository.connectToHc hands it the system it
     * should talk to.
     */
    protected HcRemoteTokenExecutor hcApiService;
    protected ApiService apiService;
    /**
     * Stays null until setRestClientConfig has been called and getRestClient runs; once created,
     * the client is kept even if the config changes.
     */
    protected RestClient restClient;
    /**
     * A single Prefs object shared by several getters here and by HcSystemRepository.
     */
    protected Prefs prefs;
    protected RestClientConfig restClientConfig;
    protected PopupParser popupParser;
    protected WizardCondition wizardCondition;
    protected PhoneCallerApi phoneCallerApi;
    /**
     * Must be set before the first getPopupParser call, which reads its locale.
     */
    protected LocaleInfo localeInfo;
    protected LocationSource locationSource;
    protected AddressResolver addressResolver;
    protected GatewayUrl gatewayUrl;
    protected WizardLauncher wizardLauncher;
    protected ConnectionStrategy connectionStrategy;
    protected ModulesLoader modulesLoader;
    protected CloudNodeProvider cloudNodeProvider;
    protected UpdateChecker updateChecker;
    protected ServiceKeyStore serviceKeyStore;
    protected KeepAliveTimer keepAliveTimer;
    protected HeatingZoneManager heatingZoneManager;
    protected PermissionChecker permissionChecker;
    protected RodoManager rodoManager;
    protected RingtoneSettings ringtoneSettings;
    protected WifiNetworkHelper wifiNetworkHelper;
    protected AppConfig config;
    /**
     * Created eagerly, unlike the other fields, so getAppResumeTracker is never null unless
     * setAppResumeTracker is given null.
     */
    protected AppResumeTracker appResumeTracker = new AppResumeTracker();

    public static ServiceLocator getInstance() {
        if (instance == null) {
            // The locator is created on the first call and returned unchanged afterwards unless
            // the protected field is replaced.
            instance = new ServiceLocator();
        }
        return instance;
    }

    /**
     * Loads, after the home data, what the screens read beside it: the heating zones.
     */
    public HeatingZoneManager getDataLoader() {
        // Returns the same HeatingZoneManager instance that getHeatingZoneManager hands out.
        return getHeatingZoneManager();
    }

    public HeatingZoneManager getHeatingZoneManager() {
        if (heatingZoneManager == null) {
            heatingZoneManager = new HeatingZoneManager();
        }
        return heatingZoneManager;
    }

    public ApiService getApiService() {
        if (apiService == null) {
            // Built once. Its handlers get whatever getRestClient returns at that moment, so if
            // setRestClientConfig has not run yet they keep a null client even after the config is
            // set later.
            initApiService();
        }
        return apiService;
    }

    protected void initApiService() {
        // Protected, so a subclass can build the service differently; the registry comes from
        // createHandlerRegistry.
        MutableRequestHandlerRegistry registry = createHandlerRegistry();
        apiService = new ApiService(registry);
    }

    // Each call builds a fresh registry with every request handler bound to the current rest client.
    private MutableRequestHandlerRegistry createHandlerRegistry() {
        // Every handler constructor calls getRestClient. The first such call may create the
        // client, after which every handler in this registry shares that same client object.
        MutableRequestHandlerRegistry registry = new RequestHandlerMap();
        registry.register(new AddRoomHandler(getRestClient()));
        registry.register(new AlarmEnableRequest(getRestClient()));
        registry.register(new AlarmEventsRequest(getRestClient()));
        registry.register(new ApiCallHandler(getRestClient()));
        registry.register(new BindWithRalmefenId(getRestClient()));
        registry.register(new CallDeviceActionAction(getRestClient()));
        registry.register(new CallUiEventAction(getRestClient()));
        registry.register(new CameraDownloadRequest(getRestClient()));
        registry.register(new CameraImageRequest(getRestClient()));
        registry.register(new CameraStreamHandler(getRestClient()));
        registry.register(new ChangelogRequest(getRestClient()));
        registry.register(new CheckLoginStatusAction(getRestClient()));
        registry.register(new CheckPinAction(getRestClient()));
        registry.register(new ConnectivityCheck(getRestClient()));
        registry.register(new CreateRaAccount(getRestClient()));
        registry.register(new CreateRoomAction(getRestClient()));
        registry.register(new CurrentUser(getRestClient()));
        registry.register(new DataProcessingDoc(getRestClient()));
        registry.register(new DeviceIconHandler(getRestClient()));
        registry.register(new DeviceListRequest(getRestClient()));
        registry.register(new DeviceUpdateHandler(getRestClient()));
        registry.register(new DeviceValueRequest(getRestClient()));
        registry.register(new EnergyHandler(getRestClient()));
        registry.register(new EventsFromRequest(getRestClient()));
        registry.register(new EventsSinceRequest(getRestClient()));
        registry.register(new EventsTimeRangeRequest(getRestClient()));
        registry.register(new ExecuteActionRequest(getRestClient()));
        registry.register(new FetchIcons(getRestClient()));
        registry.register(new FindRaAccount(getRestClient()));
        registry.register(new FirmwareUpdate(getRestClient()));
        registry.register(new GenericFetch(getRestClient()));
        registry.register(new GetDevicesAction(getRestClient()));
        registry.register(new GetIconsRequest(getRestClient()));
        registry.register(new GetInterfaceDataRequest(getRestClient()));
        registry.register(new GetPanelEventTimesRequest(getRestClient()));
        registry.register(new GetRoomRequest(getRestClient()));
        registry.register(new GetRoomsRequest(getRestClient()));
        registry.register(new GetScenesRequest(getRestClient()));
        registry.register(new GetSectionsRequest(getRestClient()));
        registry.register(new GetSettingsInfoRequest(getRestClient()));
        registry.register(new GetSystemStatusRequest(getRestClient()));
        registry.register(new GetUsersRequest(getRestClient()));
        registry.register(new GetWeatherRequest(getRestClient()));
        registry.register(new GetWizardStepsRequest(getRestClient()));
        registry.register(new GpsIntervalRequest(getRestClient()));
        registry.register(new HcAccessLoggedRequest(getRestClient()));
        registry.register(new HcAccessRequest(getRestClient()));
        registry.register(new HeatingZoneHandler(getRestClient()));
        registry.register(new HeatingZoneHandler2(getRestClient()));
        registry.register(new HeatingZoneListHandler(getRestClient()));
        registry.register(new HeatingZoneLoader(getRestClient()));
        registry.register(new HomeHandler(getRestClient()));
        registry.register(new LoginTokenHandler(getRestClient()));
        registry.register(new ModuleListHandler(getRestClient()));
        registry.register(new PagedEventsRequest(getRestClient()));
        registry.register(new PasswordForgottenHandler(getRestClient()));
        registry.register(new PlainRequest(getRestClient()));
        registry.register(new PlainRequestAlt(getRestClient()));
        registry.register(new PopupButtonHandler(getRestClient()));
        registry.register(new PopupHandler(getRestClient()));
        registry.register(new PopupHistoryHandler(getRestClient()));
        registry.register(new PopupListHandler(getRestClient()));
        registry.register(new PrivacyPolicyAction(getRestClient()));
        registry.register(new PushNotificationAction(getRestClient()));
        registry.register(new PushNotificationHandler(getRestClient()));
        registry.register(new RaDevices(getRestClient()));
        registry.register(new RefreshStates(getRestClient()));
        registry.register(new RegisterDeviceHandler(getRestClient()));
        registry.register(new RemoteHcListHandler(getRestClient()));
        registry.register(new ResendConfirmationHandler(getRestClient()));
        registry.register(new RunSceneHandler(getRestClient()));
        registry.register(new SaveGps(getRestClient()));
        registry.register(new SendUiEventAction(getRestClient()));
        registry.register(new ServiceUpdate(getRestClient()));
        registry.register(new SetIdleTimeoutAction(getRestClient()));
        registry.register(new SetPinHandler(getRestClient()));
        registry.register(new SetUnlockSequenceAction(getRestClient()));
        registry.register(new SortRoomsAction(getRestClient()));
        registry.register(new TermsOfServiceAction(getRestClient()));
        registry.register(new UpdateCheckAction(getRestClient()));
        registry.register(new UserGetHandler(getRestClient()));
        registry.register(new WizardFinish(getRestClient()));
        registry.register(new WizardLocationHandler(getRestClient()));
        // apiService and hcApiService each call this once, so they get two separate registries
        // with separate handler objects that share one rest client.
        return registry;
    }

    public RestClient getRestClient() {
        // An existing client is reused. A missing config leaves the field null, and creation is
        // retried on the next call.
        if (restClient == null && restClientConfig != null) {
            restClient = createRestClient();
        }
        return restClient;
    }

    /**
     * Only called when restClientConfig is non-null. Settings and context are read once
     * here, so changing the config later does not affect this client.
     */
    private VolleyHttpClient createRestClient() {
        // Each created client gets its own anonymous RequestTag instance.
        return new VolleyHttpClient(restClientConfig.getSettings(), restClientConfig.getContext(), new RequestTag() {});
    }

    public HcRemoteTokenExecutor getHcApiService() {
        if (hcApiService == null) {
            // Same precondition as getApiService: set the rest client config first, or the
            // handlers are bound to a null client.
            initHcApiService();
        }
        return hcApiService;
    }

    protected void initHcApiService() {
        MutableRequestHandlerRegistry registry = createHandlerRegistry();
        // Uses its own registry, separate from the one inside apiService.
        hcApiService = new HcRemoteTokenExecutor(registry);
    }

    public AppResumeTracker getAppResumeTracker() {
        return appResumeTracker;
    }

    public void setAppResumeTracker(AppResumeTracker appResumeTracker) {
        // Replaces the tracker for every later caller of getAppResumeTracker.
        this.appResumeTracker = appResumeTracker;
    }

    public RestClientConfig getRestClientConfig() {
        return restClientConfig;
    }

    public void setRestClientConfig(RestClientConfig restClientConfig) {
        // Affects the rest client only if it has not been created yet, because getRestClient keeps
        // an existing client.
        this.restClientConfig = restClientConfig;
    }

    public PopupParser getPopupParser() {
        if (popupParser == null) {
            // localeInfo must already be set, or this dereference fails. The locale is read once,
            // so later locale changes do not reach the cached parser.
            popupParser = new PopupParser(localeInfo.getLocale());
        }
        return popupParser;
    }

    public void initWizardCondition(Context context) {
        // Each call replaces the condition. The captured context is checked for network
        // availability on every isSatisfied call, not once at creation.
        wizardCondition = new WizardCondition() {
            @Override
            public boolean isSatisfied() {
                return NetworkHelper.isNetworkAvailable(context);
            }
        };
    }

    public WizardCondition getWizardCondition() {
        // Null until initWizardCondition has run.
        return wizardCondition;
    }

    public PhoneCallerApi getPhoneCallerApi() {
        // Stays null until setPhoneCallerApi is called.
        return phoneCallerApi;
    }

    public void setPhoneCallerApi(PhoneCallerApi phoneCallerApi) {
        this.phoneCallerApi = phoneCallerApi;
    }

    public LocaleInfo getLocaleInfo() {
        return localeInfo;
    }

    public void setLocaleInfo(LocaleInfo localeInfo) {
        this.localeInfo = localeInfo;
    }

    public LocationSource getLocationSource() {
        if (locationSource == null) {
            // Built with the application context on first call and reused afterwards.
            locationSource = new LastKnownLocationProvider(BaseApplication.getAppContext());
        }
        return locationSource;
    }

    public AddressResolver getAddressResolver() {
        if (addressResolver == null) {
            // The Geocoder is fixed to the default locale at first call; a later change of the
            // default locale does not affect the cached resolver.
            Geocoder geocoder = new Geocoder(BaseApplication.getAppContext(), Locale.getDefault());
            addressResolver = new GeocoderAddressResolver(geocoder);
        }
        return addressResolver;
    }

    public GatewayUrl getGatewayUrl() {
        // Stays null until setGatewayUrl is called.
        return gatewayUrl;
    }

    public void setGatewayUrl(GatewayUrl gatewayUrl) {
        this.gatewayUrl = gatewayUrl;
    }

    public WizardLauncher getWizardLauncher() {
        if (wizardLauncher == null) {
            // Shares the Prefs object from getPrefs, like the other Prefs-based services here.
            wizardLauncher = new WizardLauncher(getPrefs());
        }
        return wizardLauncher;
    }

    public Prefs getPrefs() {
        if (prefs == null) {
            // Created on first call. HcSystemRepository's constructor also calls this, so the
            // first repository access can create it.
            prefs = new Prefs();
        }
        return prefs;
    }

    /**
     * The cloud account's settings, kept in the one Prefs object (e-mail verification, sign-in,
     * the account's controllers).
     */
    public Prefs getRalmefenIdSettings() {
        return getPrefs();
    }

    /**
     * The controller update settings, kept in the one Prefs object (auto update, skip date, the
     * update left running).
     */
    public Prefs getUpdateSettings() {
        return getPrefs();
    }

    /**
     * The device's Wi-Fi state; getNetworkState returns the same helper.
     */
    public WifiNetworkHelper getConnectivity() {
        if (wifiNetworkHelper == null) {
            // One helper is kept and returned for both getConnectivity and getNetworkState.
            wifiNetworkHelper = new WifiNetworkHelper(BaseApplication.getAppContext());
        }
        return wifiNetworkHelper;
    }

    public WifiNetworkHelper getNetworkState() {
        return getConnectivity();
    }

    public ConnectionStrategy getConnectionStrategy() {
        // Stays null until setConnectionStrategy is called.
        return connectionStrategy;
    }

    public void setConnectionStrategy(ConnectionStrategy connectionStrategy) {
        this.connectionStrategy = connectionStrategy;
    }

    public void setCloudNodeProvider(CloudNodeProvider cloudNodeProvider) {
        this.cloudNodeProvider = cloudNodeProvider;
    }

    public CloudNodeProvider getCloudNodeProvider() {
        // Stays null until setCloudNodeProvider is called.
        return cloudNodeProvider;
    }

    public ModulesLoader getModulesLoader() {
        if (modulesLoader == null) {
            // Created on first call as a ModulesLoaderImpl and reused afterwards.
            modulesLoader = new ModulesLoaderImpl();
        }
        return modulesLoader;
    }

    public void setUpdateChecker(UpdateChecker updateChecker) {
        // A checker set here takes the place of the one getUpdateChecker would otherwise build
        // lazily.
        this.updateChecker = updateChecker;
    }

    public UpdateChecker getUpdateChecker() {
        if (updateChecker == null) {
            // Resolves the system to connect right now, which also sets the repository's
            // hcSystemToConnect, so later resolves may use the active system name instead of the
            // SSID. The checker keeps the system found at this moment.
            updateChecker = new UpdateChecker(HcSystemRepository.getHcSystemToConnect(), false);
        }
        return updateChecker;
    }

    public ServiceKeyStore getServiceKeyStore() {
        if (serviceKeyStore == null) {
            // Created on first call and reused afterwards.
            serviceKeyStore = new ServiceKeyStore();
        }
        return serviceKeyStore;
    }

    public KeepAliveTimer getKeepAliveTimer() {
        // Stays null until setKeepAliveTimer is called.
        return keepAliveTimer;
    }

    public void setKeepAliveTimer(KeepAliveTimer keepAliveTimer) {
        this.keepAliveTimer = keepAliveTimer;
    }

    public PermissionChecker getPermissionChecker() {
        // Stays null until setPermissionChecker is called.
        return permissionChecker;
    }

    public void setPermissionChecker(PermissionChecker permissionChecker) {
        this.permissionChecker = permissionChecker;
    }

    public RodoManager getRodoManager() {
        if (rodoManager == null) {
            // Built on first call over the shared Prefs.
            rodoManager = new RodoManager(getPrefs());
        }
        return rodoManager;
    }

    public RingtoneSettings getRingtoneSettings() {
        if (ringtoneSettings == null) {
            // Built on first call over the shared Prefs.
            ringtoneSettings = new RingtoneSettings(getPrefs());
        }
        return ringtoneSettings;
    }

    /**
     * The config the Application sets in setupComponents (read by BaseApplication.getConfig).
     */
    public AppConfig getConfig() {
        // Stays null until setConfig is called.
        return config;
    }

    public void setConfig(AppConfig config) {
        this.config = config;
    }
}
