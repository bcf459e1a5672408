package com.ralmefen.backend.app2;

import android.content.Context;
import android.location.Geocoder;

import com.ralmefen.backend.api.ApiService;
import com.ralmefen.backend.api.GatewayUrl;
import com.ralmefen.backend.api.HcApiService;
import com.ralmefen.backend.api.connection.ConnectionStrategy;
import com.ralmefen.backend.api.connection.KeepAliveTimer;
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
import com.ralmefen.command.rest.RestClientImpl;
import com.ralmefen.dispatch.handlers.EighteenthRequestHandler;
import com.ralmefen.dispatch.handlers.EighthRequestHandler;
import com.ralmefen.dispatch.handlers.EightiethRequestHandler;
import com.ralmefen.dispatch.handlers.EightyFirstRequestHandler;
import com.ralmefen.dispatch.handlers.EightySecondRequestHandler;
import com.ralmefen.dispatch.handlers.EightyThirdRequestHandler;
import com.ralmefen.dispatch.handlers.EleventhRequestHandler;
import com.ralmefen.dispatch.handlers.FifteenthRequestHandler;
import com.ralmefen.dispatch.handlers.FifthRequestHandler;
import com.ralmefen.dispatch.handlers.FiftiethRequestHandler;
import com.ralmefen.dispatch.handlers.FiftyEighthRequestHandler;
import com.ralmefen.dispatch.handlers.FiftyFifthRequestHandler;
import com.ralmefen.dispatch.handlers.FiftyFirstRequestHandler;
import com.ralmefen.dispatch.handlers.FiftyFourthRequestHandler;
import com.ralmefen.dispatch.handlers.FiftyNinthRequestHandler;
import com.ralmefen.dispatch.handlers.FiftySecondRequestHandler;
import com.ralmefen.dispatch.handlers.FiftySeventhRequestHandler;
import com.ralmefen.dispatch.handlers.FiftySixthRequestHandler;
import com.ralmefen.dispatch.handlers.FiftyThirdRequestHandler;
import com.ralmefen.dispatch.handlers.FirstRequestHandler;
import com.ralmefen.dispatch.handlers.FortiethRequestHandler;
import com.ralmefen.dispatch.handlers.FortyEighthRequestHandler;
import com.ralmefen.dispatch.handlers.FortyFifthRequestHandler;
import com.ralmefen.dispatch.handlers.FortyFirstRequestHandler;
import com.ralmefen.dispatch.handlers.FortyFourthRequestHandler;
import com.ralmefen.dispatch.handlers.FortyNinthRequestHandler;
import com.ralmefen.dispatch.handlers.FortySecondRequestHandler;
import com.ralmefen.dispatch.handlers.FortySeventhRequestHandler;
import com.ralmefen.dispatch.handlers.FortySixthRequestHandler;
import com.ralmefen.dispatch.handlers.FortyThirdRequestHandler;
import com.ralmefen.dispatch.handlers.FourteenthRequestHandler;
import com.ralmefen.dispatch.handlers.FourthRequestHandler;
import com.ralmefen.dispatch.handlers.NineteenthRequestHandler;
import com.ralmefen.dispatch.handlers.NinthRequestHandler;
import com.ralmefen.dispatch.handlers.SecondRequestHandler;
import com.ralmefen.dispatch.handlers.SeventeenthRequestHandler;
import com.ralmefen.dispatch.handlers.SeventhRequestHandler;
import com.ralmefen.dispatch.handlers.SeventiethRequestHandler;
import com.ralmefen.dispatch.handlers.SeventyEighthRequestHandler;
import com.ralmefen.dispatch.handlers.SeventyFifthRequestHandler;
import com.ralmefen.dispatch.handlers.SeventyFirstRequestHandler;
import com.ralmefen.dispatch.handlers.SeventyFourthRequestHandler;
import com.ralmefen.dispatch.handlers.SeventyNinthRequestHandler;
import com.ralmefen.dispatch.handlers.SeventySecondRequestHandler;
import com.ralmefen.dispatch.handlers.SeventySeventhRequestHandler;
import com.ralmefen.dispatch.handlers.SeventySixthRequestHandler;
import com.ralmefen.dispatch.handlers.SeventyThirdRequestHandler;
import com.ralmefen.dispatch.handlers.SixteenthRequestHandler;
import com.ralmefen.dispatch.handlers.SixthRequestHandler;
import com.ralmefen.dispatch.handlers.SixtiethRequestHandler;
import com.ralmefen.dispatch.handlers.SixtyEighthRequestHandler;
import com.ralmefen.dispatch.handlers.SixtyFifthRequestHandler;
import com.ralmefen.dispatch.handlers.SixtyFirstRequestHandler;
import com.ralmefen.dispatch.handlers.SixtyFourthRequestHandler;
import com.ralmefen.dispatch.handlers.SixtyNinthRequestHandler;
import com.ralmefen.dispatch.handlers.SixtySecondRequestHandler;
import com.ralmefen.dispatch.handlers.SixtySeventhRequestHandler;
import com.ralmefen.dispatch.handlers.SixtySixthRequestHandler;
import com.ralmefen.dispatch.handlers.SixtyThirdRequestHandler;
import com.ralmefen.dispatch.handlers.TenthRequestHandler;
import com.ralmefen.dispatch.handlers.ThirdRequestHandler;
import com.ralmefen.dispatch.handlers.ThirteenthRequestHandler;
import com.ralmefen.dispatch.handlers.ThirtiethRequestHandler;
import com.ralmefen.dispatch.handlers.ThirtyEighthRequestHandler;
import com.ralmefen.dispatch.handlers.ThirtyFifthRequestHandler;
import com.ralmefen.dispatch.handlers.ThirtyFirstRequestHandler;
import com.ralmefen.dispatch.handlers.ThirtyFourthRequestHandler;
import com.ralmefen.dispatch.handlers.ThirtyNinthRequestHandler;
import com.ralmefen.dispatch.handlers.ThirtySecondRequestHandler;
import com.ralmefen.dispatch.handlers.ThirtySeventhRequestHandler;
import com.ralmefen.dispatch.handlers.ThirtySixthRequestHandler;
import com.ralmefen.dispatch.handlers.ThirtyThirdRequestHandler;
import com.ralmefen.dispatch.handlers.TwelfthRequestHandler;
import com.ralmefen.dispatch.handlers.TwentiethRequestHandler;
import com.ralmefen.dispatch.handlers.TwentyEighthRequestHandler;
import com.ralmefen.dispatch.handlers.TwentyFifthRequestHandler;
import com.ralmefen.dispatch.handlers.TwentyFirstRequestHandler;
import com.ralmefen.dispatch.handlers.TwentyFourthRequestHandler;
import com.ralmefen.dispatch.handlers.TwentyNinthRequestHandler;
import com.ralmefen.dispatch.handlers.TwentySecondRequestHandler;
import com.ralmefen.dispatch.handlers.TwentySeventhRequestHandler;
import com.ralmefen.dispatch.handlers.TwentySixthRequestHandler;
import com.ralmefen.dispatch.handlers.TwentyThirdRequestHandler;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.hc_wizard.UpdateChecker;
import com.ralmefen.hc_wizard.WizardCondition;
import com.ralmefen.hc_wizard.WizardLauncher;

import java.util.Locale;

/**
 * Single shared holder for app-wide services. Getters that build on demand return the same object
 * on later calls. Getters backed only by a setter return null until that setter runs.
 */
public class ServiceLocator {
    protected static ServiceLocator instance;
    protected HcApiService hcApiService;
    protected ApiService apiService;
    protected RestClient restClient;
    protected Prefs prefs;
    protected RestClientConfig restClientConfig;
    protected PopupParser popupParser;
    protected WizardCondition wizardCondition;
    protected PhoneCallerApi phoneCallerApi;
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
    /**
     * Created eagerly, so the getter returns non-null unless the setter passes null.
     */
    protected AppResumeTracker appResumeTracker = new AppResumeTracker();

    /**
     * Created on first call. Later calls return the same object, unless a subclass replaces the
     * protected field.
     */
    public static ServiceLocator getInstance() {
        if (instance == null) {
            instance = new ServiceLocator();
        }
        return instance;
    }

    public HeatingZoneManager getHeatingZoneManager() {
        if (heatingZoneManager == null) {
            heatingZoneManager = new HeatingZoneManager();
        }
        return heatingZoneManager;
    }

    /**
     * The service is built on first use from whatever rest client exists at that moment, so
     * setRestClientConfig should run before the first call.
     */
    public ApiService getApiService() {
        if (apiService == null) {
            initApiService();
        }
        return apiService;
    }

    /**
     * Gets its own registry, separate from the one given to HcApiService. Both sets of handlers
     * share the single rest client.
     */
    protected void initApiService() {
        MutableRequestHandlerRegistry registry = createHandlerRegistry();
        apiService = new ApiService(registry);
    }

    // Each call builds a fresh registry with every request handler bound to the current rest client.
    private MutableRequestHandlerRegistry createHandlerRegistry() {
        // Handlers are bound to the client returned at this moment. If no config was set yet, that
        // value is null.
        MutableRequestHandlerRegistry registry = new RequestHandlerMap();
        registry.register(new FirstRequestHandler(getRestClient()));
        registry.register(new SecondRequestHandler(getRestClient()));
        registry.register(new ThirdRequestHandler(getRestClient()));
        registry.register(new FourthRequestHandler(getRestClient()));
        registry.register(new FifthRequestHandler(getRestClient()));
        registry.register(new SixthRequestHandler(getRestClient()));
        registry.register(new SeventhRequestHandler(getRestClient()));
        registry.register(new EighthRequestHandler(getRestClient()));
        registry.register(new NinthRequestHandler(getRestClient()));
        registry.register(new TenthRequestHandler(getRestClient()));
        registry.register(new EleventhRequestHandler(getRestClient()));
        registry.register(new TwelfthRequestHandler(getRestClient()));
        registry.register(new ThirteenthRequestHandler(getRestClient()));
        registry.register(new FourteenthRequestHandler(getRestClient()));
        registry.register(new FifteenthRequestHandler(getRestClient()));
        registry.register(new SixteenthRequestHandler(getRestClient()));
        registry.register(new SeventeenthRequestHandler(getRestClient()));
        registry.register(new EighteenthRequestHandler(getRestClient()));
        registry.register(new NineteenthRequestHandler(getRestClient()));
        registry.register(new TwentiethRequestHandler(getRestClient()));
        registry.register(new TwentyFirstRequestHandler(getRestClient()));
        registry.register(new TwentySecondRequestHandler(getRestClient()));
        registry.register(new TwentyThirdRequestHandler(getRestClient()));
        registry.register(new TwentyFourthRequestHandler(getRestClient()));
        registry.register(new TwentyFifthRequestHandler(getRestClient()));
        registry.register(new TwentySixthRequestHandler(getRestClient()));
        registry.register(new TwentySeventhRequestHandler(getRestClient()));
        registry.register(new TwentyEighthRequestHandler(getRestClient()));
        registry.register(new TwentyNinthRequestHandler(getRestClient()));
        registry.register(new ThirtiethRequestHandler(getRestClient()));
        registry.register(new ThirtyFirstRequestHandler(getRestClient()));
        registry.register(new ThirtySecondRequestHandler(getRestClient()));
        registry.register(new ThirtyThirdRequestHandler(getRestClient()));
        registry.register(new ThirtyFourthRequestHandler(getRestClient()));
        registry.register(new ThirtyFifthRequestHandler(getRestClient()));
        registry.register(new ThirtySixthRequestHandler(getRestClient()));
        registry.register(new ThirtySeventhRequestHandler(getRestClient()));
        registry.register(new ThirtyEighthRequestHandler(getRestClient()));
        registry.register(new ThirtyNinthRequestHandler(getRestClient()));
        registry.register(new FortiethRequestHandler(getRestClient()));
        registry.register(new FortyFirstRequestHandler(getRestClient()));
        registry.register(new FortySecondRequestHandler(getRestClient()));
        registry.register(new FortyThirdRequestHandler(getRestClient()));
        registry.register(new FortyFourthRequestHandler(getRestClient()));
        registry.register(new FortyFifthRequestHandler(getRestClient()));
        registry.register(new FortySixthRequestHandler(getRestClient()));
        registry.register(new FortySeventhRequestHandler(getRestClient()));
        registry.register(new FortyEighthRequestHandler(getRestClient()));
        registry.register(new FortyNinthRequestHandler(getRestClient()));
        registry.register(new FiftiethRequestHandler(getRestClient()));
        registry.register(new FiftyFirstRequestHandler(getRestClient()));
        registry.register(new FiftySecondRequestHandler(getRestClient()));
        registry.register(new FiftyThirdRequestHandler(getRestClient()));
        registry.register(new FiftyFourthRequestHandler(getRestClient()));
        registry.register(new FiftyFifthRequestHandler(getRestClient()));
        registry.register(new FiftySixthRequestHandler(getRestClient()));
        registry.register(new FiftySeventhRequestHandler(getRestClient()));
        registry.register(new FiftyEighthRequestHandler(getRestClient()));
        registry.register(new FiftyNinthRequestHandler(getRestClient()));
        registry.register(new SixtiethRequestHandler(getRestClient()));
        registry.register(new SixtyFirstRequestHandler(getRestClient()));
        registry.register(new SixtySecondRequestHandler(getRestClient()));
        registry.register(new SixtyThirdRequestHandler(getRestClient()));
        registry.register(new SixtyFourthRequestHandler(getRestClient()));
        registry.register(new SixtyFifthRequestHandler(getRestClient()));
        registry.register(new SixtySixthRequestHandler(getRestClient()));
        registry.register(new SixtySeventhRequestHandler(getRestClient()));
        registry.register(new SixtyEighthRequestHandler(getRestClient()));
        registry.register(new SixtyNinthRequestHandler(getRestClient()));
        registry.register(new SeventiethRequestHandler(getRestClient()));
        registry.register(new FortyNinthRequestHandler(getRestClient()));
        registry.register(new SeventyFirstRequestHandler(getRestClient()));
        registry.register(new SeventySecondRequestHandler(getRestClient()));
        registry.register(new SeventyThirdRequestHandler(getRestClient()));
        registry.register(new SeventyFourthRequestHandler(getRestClient()));
        registry.register(new SeventyFifthRequestHandler(getRestClient()));
        registry.register(new SeventySixthRequestHandler(getRestClient()));
        registry.register(new SeventySeventhRequestHandler(getRestClient()));
        registry.register(new SeventyEighthRequestHandler(getRestClient()));
        registry.register(new SeventyNinthRequestHandler(getRestClient()));
        registry.register(new EightiethRequestHandler(getRestClient()));
        registry.register(new EightyFirstRequestHandler(getRestClient()));
        registry.register(new EightySecondRequestHandler(getRestClient()));
        registry.register(new EightyThirdRequestHandler(getRestClient()));
        return registry;
    }

    /**
     * Returns null while no config is set. Nothing in this class clears restClient, so a later
     * setRestClientConfig does not rebuild a client that already exists.
     */
    public RestClient getRestClient() {
        if (restClient == null && restClientConfig != null) {
            restClient = createRestClient();
        }
        return restClient;
    }

    /**
     * Only called when restClientConfig is non-null. Base URL and authorization are read once
     * here, so changing the config later does not affect this client.
     */
    private RestClientImpl createRestClient() {
        return new RestClientImpl(restClientConfig.getBaseUrl(), restClientConfig.getAuthorization(), new RequestTag() {});
    }

    /**
     * Lazily built like getApiService, with the same dependence on the rest client existing first.
     */
    public HcApiService getHcApiService() {
        if (hcApiService == null) {
            initHcApiService();
        }
        return hcApiService;
    }

    protected void initHcApiService() {
        MutableRequestHandlerRegistry registry = createHandlerRegistry();
        hcApiService = new HcApiService(registry);
    }

    public AppResumeTracker getAppResumeTracker() {
        return appResumeTracker;
    }

    public void setAppResumeTracker(AppResumeTracker appResumeTracker) {
        this.appResumeTracker = appResumeTracker;
    }

    public RestClientConfig getRestClientConfig() {
        return restClientConfig;
    }

    public void setRestClientConfig(RestClientConfig restClientConfig) {
        this.restClientConfig = restClientConfig;
    }

    /**
     * setLocaleInfo must have run first, since the locale is read here. The locale is fixed when
     * the parser is created, so a later setLocaleInfo does not change an existing parser.
     */
    public PopupParser getPopupParser() {
        if (popupParser == null) {
            popupParser = new PopupParser(localeInfo.getLocale());
        }
        return popupParser;
    }

    /**
     * Must be called before getWizardCondition, which returns null until then. The context is
     * captured, and connectivity is checked again on every check() call instead of being cached.
     */
    public void initWizardCondition(Context context) {
        wizardCondition = new WizardCondition() {
            @Override
            public boolean check() {
                return NetworkHelper.isConnected(context);
            }
        };
    }

    public WizardCondition getWizardCondition() {
        return wizardCondition;
    }

    public PhoneCallerApi getPhoneCallerApi() {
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

    /**
     * Needs the application context to be available on first call. The provider is then kept for
     * the life of this holder.
     */
    public LocationSource getLocationSource() {
        if (locationSource == null) {
            locationSource = new LastKnownLocationProvider(BaseApplication.getAppContext());
        }
        return locationSource;
    }

    /**
     * The default locale is read once, at creation. A later change of the device locale does not
     * change the geocoder's locale.
     */
    public AddressResolver getAddressResolver() {
        if (addressResolver == null) {
            Geocoder geocoder = new Geocoder(BaseApplication.getAppContext(), Locale.getDefault());
            addressResolver = new GeocoderAddressResolver(geocoder);
        }
        return addressResolver;
    }

    public GatewayUrl getGatewayUrl() {
        return gatewayUrl;
    }

    public void setGatewayUrl(GatewayUrl gatewayUrl) {
        this.gatewayUrl = gatewayUrl;
    }

    /**
     * The launcher, RodoManager and RingtoneSettings all share the one Prefs object from getPrefs.
     */
    public WizardLauncher getWizardLauncher() {
        if (wizardLauncher == null) {
            wizardLauncher = new WizardLauncher(getPrefs());
        }
        return wizardLauncher;
    }

    /**
     * HcSystemRepository takes this same Prefs object when it is constructed, so both classes read
     * and write one instance.
     */
    public Prefs getPrefs() {
        if (prefs == null) {
            prefs = new Prefs();
        }
        return prefs;
    }

    public ConnectionStrategy getConnectionStrategy() {
        return connectionStrategy;
    }

    public void setConnectionStrategy(ConnectionStrategy connectionStrategy) {
        this.connectionStrategy = connectionStrategy;
    }

    public void setCloudNodeProvider(CloudNodeProvider cloudNodeProvider) {
        this.cloudNodeProvider = cloudNodeProvider;
    }

    public CloudNodeProvider getCloudNodeProvider() {
        return cloudNodeProvider;
    }

    public ModulesLoader getModulesLoader() {
        if (modulesLoader == null) {
            modulesLoader = new ModulesLoaderImpl();
        }
        return modulesLoader;
    }

    public void setUpdateChecker(UpdateChecker updateChecker) {
        this.updateChecker = updateChecker;
    }

    /**
     * The first call with no checker set resolves the system to connect right then. That may pick
     * by SSID or create a fake system. The checker keeps that system until setUpdateChecker
     * replaces it.
     */
    public UpdateChecker getUpdateChecker() {
        if (updateChecker == null) {
            updateChecker = new UpdateChecker(HcSystemRepository.getHcSystemToConnect(), false);
        }
        return updateChecker;
    }

    public ServiceKeyStore getServiceKeyStore() {
        if (serviceKeyStore == null) {
            serviceKeyStore = new ServiceKeyStore();
        }
        return serviceKeyStore;
    }

    public KeepAliveTimer getKeepAliveTimer() {
        return keepAliveTimer;
    }

    public void setKeepAliveTimer(KeepAliveTimer keepAliveTimer) {
        this.keepAliveTimer = keepAliveTimer;
    }

    public PermissionChecker getPermissionChecker() {
        return permissionChecker;
    }

    public void setPermissionChecker(PermissionChecker permissionChecker) {
        this.permissionChecker = permissionChecker;
    }

    public RodoManager getRodoManager() {
        if (rodoManager == null) {
            rodoManager = new RodoManager(getPrefs());
        }
        return rodoManager;
    }

    public RingtoneSettings getRingtoneSettings() {
        if (ringtoneSettings == null) {
            ringtoneSettings = new RingtoneSettings(getPrefs());
        }
        return ringtoneSettings;
    }
}
