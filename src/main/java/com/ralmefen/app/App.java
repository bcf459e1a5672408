package com.ralmefen.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.ralmefen.DebugActivity;
import com.ralmefen.backend.api.GatewayUrl;
import com.ralmefen.backend.api.connection.KeepAliveTimer;
import com.ralmefen.backend.app.AppConfig;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.model.VideoGateDevice;
import com.ralmefen.backend.services.DeviceLocaleInfo;
import com.ralmefen.backend.services.PhoneCaller;
import com.ralmefen.backend.services.permission.ContextPermissionChecker;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.fingerprint.di.FingerprintModule;
import com.ralmefen.injection.component.AppComponentImpl;
import com.ralmefen.injection.component.AppInjector;
import com.ralmefen.j.http.RequestSettings;
import com.ralmefen.j.http.RestClientConfig;
import com.ralmefen.logging.Logger;
import com.ralmefen.ralmefen_id.communication.CloudNode;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.ralmefen_id.di.CommunicationModule;
import com.ralmefen.ralmefen_id.model.GlobalApiErrorInterceptor;

import java.util.Arrays;

/**
 * The phone app's Application (named in the manifest). setupComponents, run from
 * BaseApplication.onCreate, hands the app-wide services to the ServiceLocator and builds the
 * injection component, whose inject(App) gives the ServiceLocator the cloud node provider. It also
 * keeps the little state the camera and video gate screens share across screens.
 */
public class App extends BaseApplication {

    /**
     * Tags Logger writes when logging is on (a debuggable build).
     */
    private static final String[] LOG_TAGS = {"WIZARD", "SSID", "API", "RODO", "API_RALMEFEN_ID", "HC_FINDER",
            "API_REFRESH", "PUSH", "API_CONNECTION", "HC_UPDATE", "FINGER_PRINT", "THERMOSTAT", "GEOCODER",
            "DEBUG", "INFO", "CLOUD_API", "WELCOME", "REFRESH", "LOG", "ERROR"};

    private AppInjector component;
    CloudNodeProvider cloudNodeProvider;

    private final SavedLogin savedLogin = new SavedLogin();
    private TestCredentials testCredentials;

    /**
     * Camera screens: the selected camera page, the page index of the camera pager and the camera
     * (port) handed from the camera grid to the camera screen.
     */
    private int selectedPage;
    private int pagerIndex;
    private Integer selectedCamera;

    private final GlobalApiErrorInterceptor apiErrorInterceptor = new GlobalApiErrorInterceptor() {
        @Override
        public void handleError(ApiException e) {
            Logger.logApiRalmefenId("cloud session error: " + e.getClass().getSimpleName() + " " + e.getErrorMessage());
        }
    };

    public static App getInstance() {
        return (App) instance;
    }

    public static App getInstance2() {
        return getInstance();
    }

    public AppInjector getComponent() {
        return component;
    }

    @Override
    protected void setupComponents() {
        boolean debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        ServiceLocator locator = ServiceLocator.getInstance();
        AppConfig config = new AppConfig().setDebugMode(debug).setLoggingEnabled(debug).setStackTraceEnabled(debug);
        locator.setConfig(config);
        Logger.configure(debug, debug, Arrays.asList(LOG_TAGS));
        testCredentials = new TestCredentials(config);

        locator.setRestClientConfig(new RestClientConfig.Builder(this, new RequestSettings()).build());
        locator.setLocaleInfo(new DeviceLocaleInfo(this));
        locator.setPermissionChecker(new ContextPermissionChecker(this));
        locator.setPhoneCallerApi(new PhoneCaller(this));
        locator.setKeepAliveTimer(new KeepAliveTimer());
        locator.initWizardCondition(this);
        AnalyticsManager.getInstance().initTracker(AnalyticsManager.DeviceType.PHONE, this);

        CommunicationModule communicationModule = new CommunicationModule(this, debug, getPackageName(), getVersionName(),
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID), Build.MODEL,
                null, null, apiErrorInterceptor);
        // The devices' cloud gateway is the API host of the cloud configuration.
        locator.setGatewayUrl(new GatewayUrl(System.getProperty("ralmefen.cloud.gateway", "https://" + communicationModule.createCredentials().getApiHost())));

        component = AppComponentImpl.builder()
                .setCommunicationModule(communicationModule)
                .setFingerprintModule(new FingerprintModule(this))
                .build();
        component.inject(this);
    }

    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    protected Class getMainActivityClass() {
        return DebugActivity.class;
    }

    @Override
    protected boolean isRestartOnOutOfMemory() {
        return true;
    }

    /**
     * The video gate shown on the video gate screen; the same device that push actions and the
     * camera pager keep as the account's gate (BaseApplication.getAccount).
     */
    public VideoGateDevice getVideoGate() {
        return getAccount();
    }

    public void setVideoGate(VideoGateDevice videoGate) {
        setAccount(videoGate);
    }

    public int getSelectedPage() {
        return selectedPage;
    }

    /**
     * The camera grid saves its page here and reads it back with getSelectedPage.
     */
    public void setSelectedPage(int page) {
        this.selectedPage = page;
    }

    public int getPagerIndex() {
        return pagerIndex;
    }

    public void setPagerIndex(int pagerIndex) {
        this.pagerIndex = pagerIndex;
    }

    public Integer getSelectedCamera() {
        return selectedCamera;
    }

    public void setSelectedCamera(Integer selectedCamera) {
        this.selectedCamera = selectedCamera;
    }

    public static void log(String message) {
        logCustom("APP", message);
    }

    public static void logWarning(String message) {
        if (message != null && getConfig().isLoggingEnabled()) {
            Log.w("APP", message);
        }
    }

    /**
     * The cloud account e-mail the login screens offer again.
     */
    public static SavedLogin getCredentials() {
        return getInstance().savedLogin;
    }

    public static SavedLogin getSavedLogin() {
        return getInstance().savedLogin;
    }

    /**
     * Values a test build fills into the connect forms (AppConfig's test features).
     */
    public static TestCredentials getTestCredentials() {
        return getInstance().testCredentials;
    }

    /**
     * The e-mail of the cloud account signed in on this device, kept by the user cloud node.
     */
    public class SavedLogin {

        public boolean isRememberEmail() {
            return hasSavedEmail();
        }

        public String getRememberedEmail() {
            return getSavedEmail();
        }

        public boolean hasSavedEmail() {
            return cloudNodeProvider != null && cloudNodeProvider.getCloudNode().hasRalmefenIdLogin();
        }

        /**
         * "" when no account is signed in.
         */
        public String getSavedEmail() {
            if (!hasSavedEmail()) {
                return "";
            }
            CloudNode node = cloudNodeProvider.getCloudNode();
            return node.getCloudLogin();
        }
    }

    /**
     * Login of a test build's controller, from AppConfig (isEnabled, getDefaultLogin,
     * getDefaultPassword). The config holds no controller address, so serial and IP stay empty for
     * the user to type.
     */
    public static class TestCredentials {
        private final AppConfig config;

        TestCredentials(AppConfig config) {
            this.config = config;
        }

        public boolean isEnabled() {
            return config.isEnabled();
        }

        public String getLogin() {
            return config.getDefaultLogin();
        }

        public String getPassword() {
            return config.getDefaultPassword();
        }

        public String getSerial() {
            return "";
        }

        public String getIp() {
            return "";
        }
    }
}
