/*
 * Application base class that the concrete app extends to supply its setup, main activity and
 * out-of-memory policy. onCreate starts Firebase, publishes the static instance, runs
 * setupComponents, wraps the platform's default crash handler and creates the general notification
 * channel on API 26 and up. The static instance then serves as the app-wide context, string source
 * and single toast owner. Static log helpers write to Logcat only when the config enables logging.
 * The class also keeps the current video gate device and can schedule a restart of the main
 * activity through AlarmManager.
 */
package com.ralmefen.backend.app;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import com.ralmefen.backend.AppCallbacks;
import com.ralmefen.backend.R;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.d.EventBusProxy;
import com.ralmefen.backend.d.EventBusProxyImpl;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.analytics.AnalyticsManager;
import com.ralmefen.backend.helpers.analytics.CrashReporter;
import com.ralmefen.backend.model.VideoGateDevice;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Base Application class, it exposes the application context through a static call
 * and is used to perform global changes on app start
 */
public abstract class BaseApplication extends Application implements AppCallbacks.StringProvider, AppCallbacks.ToastProvider {
    private static EventBusProxy eventBus;
    /**
     * Set in onCreate. Before that, getInstance and getMessenger return null, and getAppContext
     * and getMainActivity throw.
     */
    protected static BaseApplication instance;
    protected Prefs store;
    /**
     * The one toast this class tracks; each new toast cancels the previous one so messages do not
     * pile up behind each other.
     */
    private Toast toast;
    private VideoGateDevice account;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private AnalyticsManager analyticsTracker = AnalyticsManager.getInstance();
    public CrashReporter analytics;

    /**
     * On an OutOfMemoryError with isRestartOnOutOfMemory true, the restart is scheduled before the
     * default handler runs, and if that handler returns, the process exits with status 2. Any
     * other throwable goes to the default handler alone.
     */
    private final Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {

        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            boolean isOOMCrash = e instanceof OutOfMemoryError;
            if (isOOMCrash && isRestartOnOutOfMemory()) {
                restartApp();
            }

            defaultHandler.uncaughtException(thread, e);

            if(isOOMCrash && isRestartOnOutOfMemory()) {
                System.exit(2);
            }
        }
    };

    public static EventBusProxy getEventBus(){
        if(eventBus==null) {
            eventBus = new EventBusProxyImpl();
        }
        return  eventBus;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * The application shows the app's messages (toasts) and keeps the ringing video gate.
     */
    public static BaseApplication getMessenger() {
        return instance;
    }

    public static Context getAppContext(){
        return getInstance().getApplicationContext();
    }

    public BaseApplication() {
        super();
        // Read again in onCreate after setupComponents, which replaces this value.
        store = ServiceLocator.getInstance().getPrefs();
    }

    public static AppConfig getConfig() {
        return ServiceLocator.getInstance().getConfig();
    }

    public static void logApi(String message) {
        // getConfig must return non-null here and in the other active loggers; only logCustom
        // checks for a null config.
        if(message!=null && getConfig().isLoggingEnabled()) {
            Log.v("RALMEFEN_API", message);
        }
    }

    public static void logImportant(String message) {
        if(message!=null && getConfig().isLoggingEnabled()) {
            Log.i("RALMEFEN_API_IMPORTANT", message);
        }
    }

    public static void logRefresh(String message) {
        if(message!=null && getConfig().isLoggingEnabled()) {
            Log.v("REFRESH", message);
        }
    }

    public static void logIcons(String message) {
        if(message!=null && getConfig().isLoggingEnabled()) {
            Log.v("ICONS", message);
        }
    }

    public static void logIconsConversion(String message) {
        if(message!=null && getConfig().isLoggingEnabled()) {
            Log.v("ICONS_CONVERSION", message);
        }
    }

    public static void logDebug(String message) {
        //do nothing
    }

    public static void logTrace(String message) {
        //do nothing
    }

    public static void logVerbose(String message) {
        //do nothing
    }

    public static void logAdapter(String message) {
        //do nothing
    }

    public static void logInfo(String message) {
        //do nothing
    }

    public static void logDetail(String message) {
        //do nothing
    }

    public static void logState(String message) {
        //do nothing
    }

    public static void logLocale(String message) {
        //do nothing
    }

    // Category loggers that are switched off in every build: A parsing, B push registration,
    // H camera images, I alarm, K controls, L analytics, O views and dialogs.
    public static void logNoopA(String message) {
        //do nothing
    }

    public static void logNoopB(String message) {
        //do nothing
    }

    public static void logNoopH(String message) {
        //do nothing
    }

    public static void logNoopI(String message) {
        //do nothing
    }

    public static void logNoopK(String message) {
        //do nothing
    }

    public static void logNoopL(String message) {
        //do nothing
    }

    public static void logNoopO(String message) {
        //do nothing
    }

    public static void logColor(String message) {
        //do nothing
    }

    public static void logDialog(String message) {
        //do nothing
    }

    public static void logUrl(String message) {
        //do nothing
    }

    public static void logNetwork(String message) {
        if(message!=null && getConfig().isLoggingEnabled()) {
            Log.v("NETWORK", message);
        }
    }

    public static void logCustom(String tag, String message) {
        if(message!=null && getConfig()!=null && getConfig().isLoggingEnabled()) {
            Log.v("CUSTOM", tag+" >>> "+ message);
        }
    }

    public static void logException(Exception e) {
        // Prints the stack trace only when the config enables stack traces.
        if (getConfig().isStackTraceEnabled()) {
            e.printStackTrace();
        }
    }

    public static void logPlaceholder(String message) {
        getConfig().isStackTraceEnabled();
    }

    public static boolean isPolish() {
        logLocale("isPolish " + (Locale.getDefault().getLanguage().equals("pl")));
        return Locale.getDefault().getLanguage().equals("pl");
    }

    @Override
    public void onCreate() {
        // Firebase is set up before super.onCreate, and the device subscribes to the "global"
        // messaging topic on every start.
        FirebaseApp.initializeApp(this);
        FirebaseMessaging.getInstance().subscribeToTopic("global");
        super.onCreate();
        // instance is published before setupComponents, so subclass setup code can already use
        // getInstance and getAppContext.
        instance = this;
        setupComponents();
        store = ServiceLocator.getInstance().getPrefs();
        // The platform default must be captured before crashHandler replaces it; capturing it
        // afterwards would make crashHandler delegate to itself and recurse.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        analytics = new CrashReporter(crashHandler);
        // A VmPolicy built with no detect calls checks nothing and replaces any VM policy set
        // earlier.
        StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(policy);

        // Channel for general notifications needed from API 26 upward.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.general_notification_chanel_name);
            String id = "channel general notification";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The channel id is fixed. Creating a channel whose id already exists does not add
            // another one, so this can run on every start.
            NotificationChannel channelGen = new NotificationChannel(id, name, importance);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channelGen);
        }
    }

    public void cancelToast() {
        if (toast == null) return;
        toast.cancel();
    }

    /**
     * Returns the toast without showing it, so callers must call show(). The previous toast is
     * cancelled first, so at most one tracked toast is live.
     */
    @SuppressLint("ShowToast")
    public Toast showToast(int resourceId) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, resourceId, Toast.LENGTH_LONG);
        UiUtils.centerToastMessage(toast);
        return toast;
    }

    @SuppressLint("ShowToast")
    public Toast showMessage(String message) {
        return makeToast(message, Toast.LENGTH_LONG);
    }

    @Override
    @SuppressLint("ShowToast")
    public Toast makeToast(String message, int length) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, message, length);
        UiUtils.centerToastMessage(toast);
        return toast;
    }

    /**
     * Formats the resource string with args before building the toast; for example, a string with
     * one %d and args {3} is shown with 3 in its place.
     */
    public Toast showFormattedToast(int id, int length, Object... args) {
        return makeToast(getResources().getString(id, args), length);
    }

    /**
     * Opens the main activity through a one-shot PendingIntent with a fixed request code. The
     * trigger time of 1 ms after boot on the elapsed-realtime clock has already passed, so the
     * alarm fires as soon as possible. The launch is held by the system alarm service, so it
     * outlives this process.
     */
    public void restartApp() {
        int PENDING_INTENT_ID = 192837;
        Intent mStartActivity = new Intent(getApplicationContext(), getMainActivityClass());
        PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), PENDING_INTENT_ID,
                        mStartActivity,
                        PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 1, mPendingIntent);
    }

    /**
     * Joins the values with fixed separators, with no space between pkgName and lastUpdate. For
     * example, ("app", "2", 9, "M1", "B", 28) gives "app2 9 M1 | Build: B | Android SDK: 28".
     */
    protected String buildDebugInfo(String pkgName, String lastUpdate, int androidVersion, String model, String brand, int androidSDK) {
        return pkgName + lastUpdate + " "
                + androidVersion + " " + model + " | "
                + "Build: " + brand + " | "
                + "Android SDK: " + androidSDK;
    }

    /**
     * The activity that notifications and restarts open.
     */
    public static Class getMainActivity() {
        return getInstance().getMainActivityClass();
    }

    protected abstract void setupComponents();
    protected abstract Class getMainActivityClass();
    protected abstract boolean isRestartOnOutOfMemory();

    public VideoGateDevice getAccount() {
        return account;
    }

    public void setAccount(VideoGateDevice account) {
        this.account = account;
    }

    public void setVideoGateDevice(VideoGateDevice device) {
        setAccount(device);
    }

    /**
     * Uses reflection to return the public fields of the generated R.drawable class, one per
     * drawable resource id.
     */
    public Field[] getConstantFields() {
        return R.drawable.class.getFields();
    }

    public AnalyticsManager getAnalyticsTracker() {
        return analyticsTracker;
    }
}
