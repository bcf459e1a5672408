/*
 * Lazily created singleton that gates, records and sends analytics hits through one Google
 * Analytics tracker. Events enter through trackEventNow, through trackEvent (sent once per
 * category and action key stored in Prefs) or through trackEventWithSupport (gated by one HC's
 * flag), and sendEvent either records and sends them or queues them while start() has not run.
 * initTracker must create the tracker before anything is sent. start() then sends the initial
 * login and settings data, flushes the queues and posts the enablement flags on the event bus.
 * Timers keyed by caller-supplied ids produce timing hits.
 */
package com.ralmefen.backend.helpers.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.d.a.Events;
import com.ralmefen.backend.helpers.analytics.event.names.AlarmModeEvent;
import com.ralmefen.backend.helpers.analytics.event.names.PortRedirectEvent;
import com.ralmefen.backend.model.Device;
import com.ralmefen.backend.model.SystemInfo;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.commons.HashUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AnalyticsManager {

    /**
     * Live
     */
    private final String phoneLiveId = "UA-00000000-3";
    private final String tabletLiveId = "UA-00000000-4";

    /**
     * Dev
     */

    private final String phoneTestId = "UA-00000000-1";
    private final String tabletTestId = "UA-00000000-2";

    private static AnalyticsManager instance;

    /**
     * The last ten events sent through recordAndSend, read by AnalyticsEvent when it looks for
     * related earlier events; an eleventh entry drops the oldest.
     */
    private BoundedEventList recentEvents = new BoundedEventList(10);
    private EventRelations relations = new EventRelations();
    private HashMap<String, PendingEvent> pendingEvents = new HashMap<>();

    public static AnalyticsManager getInstance() {
        if (instance == null)
            instance = new AnalyticsManager();
        return instance;
    }

    public com.google.android.gms.analytics.Tracker tracker;
    public com.google.android.gms.analytics.GoogleAnalytics googleAnalytics;

    private EventAction loginAction;
    private SystemInfo userInfo;

    /**
     * Events and screen names held while analytics is disabled and start() has not run yet;
     * flushQueued sends or discards them.
     */
    private ArrayList<AnalyticsEvent> queuedEvents = new ArrayList<>();
    private ArrayList<String> queuedMessages = new ArrayList<>();
    /**
     * Set at the end of start(); after that, disabled events and screen views are dropped instead
     * of queued.
     */
    private boolean started = false;

    public BoundedEventList getRecentEvents() {
        return recentEvents;
    }

    public EventRelations getRelations() {
        return relations;
    }

    public com.google.android.gms.analytics.Tracker getTracker() {
        return tracker;
    }

    @SuppressLint("MissingPermission")
    public void initTracker(DeviceType deviceType, Context context) {
        // Runs only once, so a later call keeps the existing tracker even for another device type;
        // the live or test id is chosen from the application config.
        if (googleAnalytics == null) {
            googleAnalytics = com.google.android.gms.analytics.GoogleAnalytics.getInstance(context);
            if (deviceType.equals(DeviceType.PHONE)) {
                tracker = BaseApplication.getConfig().isLive() ? googleAnalytics.newTracker(phoneLiveId) : googleAnalytics.newTracker(phoneTestId);
            } else if (deviceType.equals(DeviceType.TABLET)) {
                tracker = BaseApplication.getConfig().isLive() ? googleAnalytics.newTracker(tabletLiveId) : googleAnalytics.newTracker(tabletTestId);
            }
            tracker.enableExceptionReporting(false);
            tracker.enableAutoActivityTracking(true);
            tracker.enableAdvertisingIdCollection(false);
            // This first screen view is sent without checking isEnabled().
            tracker.send(((com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder) new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().setCustomDimension(1, null)).build());

            googleAnalytics.setLogger(new NoOpTrackerListener());
        }
    }

    public void setUserInfo(SystemInfo info) {
        this.userInfo = info;
    }

    public void setLoginAction(EventAction loginAction) {
        this.loginAction = loginAction;
    }

    private DeviceTypeTracker deviceTypeTracker = new DeviceTypeTracker();

    public void trackDeviceTypes(SparseArray<Device> devices) {
        deviceTypeTracker.trackDeviceTypes(devices);
    }

    public enum TimerType {
        CLICK, ENTER, APP_LAUNCH_TIMER, APP_CONNECT_TO_HC_TIMER
    }

    /**
     * Resolved when the singleton is constructed, so ServiceLocator must already provide Prefs at
     * the first getInstance() call.
     */
    private Prefs settings = ServiceLocator.getInstance().getPrefs();

    /**
     * Constant names become the hit category and the first part of trackEvent's stored keys, so
     * renaming a constant changes both.
     */
    public enum EventCategory {
        CLICK, ENTER, USER_DATA, CAMERA, ENERGY, TOP_DIALOG, KEEP_SCREEN_ON, LOCATION_SETTING,
        SECTION, HC, DEVICE, ADD_DEVICE, ROOM, LOGIN, ALARM, LIGHT, SETTINGS, WIDGET, GESTURE,
        ERROR, RALMEFEN_ID, WEAR_SCENES, POPUPS, WIZARD, DOORLOCK, SSID_CONNECTION, FINGERPRINT,
        USER_TYPE, UPDATE_HC, HC_CONNECTION_TYPE, NAVIGATION, RGBW, RUN_SCENE,
        SPECIFIC_DEVICE_CONTROL, UNSPECIFIC_DEVICE_CONTROL, HEATING_ZONES, APP_TIMER,
        DEVICE_TYPES, TABLET_EVENTS, MIAMI, WEAR_HEATING_ZONES,
        DIM_SCREEN, PIN_SETTING
    }

    /**
     * Implements EventName so it can be passed as an action; its constant name, from toString(),
     * becomes the hit action.
     */
    public enum EventAction implements EventName {
        CLICK, ENTER, ALARM_SWIPE, OPEN_FROM_BOTTOM_LIST, LONG_PRESS, OPEN_FROM_GRID, OPEN, CLOSE,
        HC, HC_VERSION, OPEN_TOP_DIALOG, TOP_DIALOG, SWIPE_TOP_DIALOG, HC_SERIAL, MAKE_SCREEN,
        FULL_SCREEN, DETAILS, MOVE, REFRESH_WEATHER, HOME_SCREEN_EDITABLE_MODE, EDIT_HOME_SCREEN_WIDGET,
        BOTTOM_MENU, ROOM_CHECKED, SECTION_CHECKED, SPECIFIC_ROOM, OPEN_GATE, SELECT_SECTION,
        REFRESH_ENERGY, ENERGY, ENERGY_BACK_TO_MAIN, CHANGE_SECTION, MAIN_FRAGMENT_LEFT,
        MAIN_FRAGMENT_RIGHT, EVENTS_BACK_TO_MAIN, HOMEINFO_BACK_TO_MAIN, INITIAL, CHANGE, INFO,
        CLICK_DELETE, CHANGE_HC, REFRESH, CHANGE_IP, CHANGE_LOGIN, CHANGE_PASSWORD, CONNECT_NEW_HC,
        CLICK_MANUALLY, CLICK_DISCONECT, CLICK_CONECT, CLICK_CHOOSE, CLICK_EDIT, CLICK_ADD, REMOVE,
        ADDING_STOPPED, REMOVING_STOPPED, ADD_ANOTHER, FLOW, ADD, MODEL, DELETE, LOCAL,
        REMOTE, CHART_TOGGLE, ALARM_TURN_OFF, WAKE_DEVICES, WIDGET_PAGE_DRAGGING, WIDGET_DRAGGING,
        RUN, LIGHTS_SWIPE_ON, LIGHTS_SWIPE_OFF, HC_IN_WRONG_REMOTE_ACCESS,TOO_MANY_REFRESH_FAILS,
        CREATE_FAKE_RA_ACCOUNT, BINDING_HC_TO_RA, RESET_PASSWORD, BIND_RA_WITH_RALMEFEN_ID,
        SKIP_MIGRATION, FLOW_FINISHED, CONFIGURE_CLICKED, SHOW_SKIP_HUD, BINDING_ERROR, HINT,
        SHOW_FID_WARNING, DONT_SHOW_FID, FID_LOGIN_LATER, CALL_SUPPORT, CONNECT_CLICKED, OPEN_APP,
        OPEN_WIZARD, UPDATE_HC, OPEN_FID, WELCOME_WIZARD, BLINDS_SWIPE_RIGHT, BLINDS_SWIPE_LEFT,
        AVAILABLE, SUPERUSER, NORMAL, CANCEL_BY_USER, UPDATE_SKIPPED, UPDATE_SKIPPED_FOR_WEEK,
        UPDATE_STARTED, RALMEFEN_ID_ACCOUNT_CHANGED_FROM_SETTINGS, START_VOICE_RECOGNITION,
        ACTION_SUCCESSFUL, ACTION_FAILED, DATA_AND_PRIVACY
    }

    public enum DeviceType {
        TABLET, PHONE
    }

    /**
     * In TimedEvent, SUCCESS labels the timing hit with its duration, while FAIL and ERROR both
     * label it "FAIL".
     */
    public enum ResultType {
        SUCCESS, FAIL, ERROR
    }

    /**
     * Running timers keyed by the caller's uuid; starting again with the same uuid replaces the
     * earlier timer and restarts its clock.
     */
    private HashMap<String, TimedEvent> timers = new HashMap<>();

    /**
     * Sends only when a timer exists and analytics is enabled; when analytics is disabled the
     * timer stays in the map, so a later stop with analytics enabled measures from the original
     * start.
     */
    public void stopTimer(String uuid, ResultType success) {
        TimedEvent event = timers.get(uuid);
        if (event != null && isEnabled()) {
            event.finish(success);
            timers.remove(uuid);
            BaseApplication.logNoopL("timer removed");
        } else {
            BaseApplication.logNoopL("timer not found");
        }
    }

    public void startTimer(String uuid, EventCategory category, TimerType type) {
        timers.put(uuid, new TimedEvent(category, type));
        BaseApplication.logNoopL("timer dodany");
    }

    /**
     * Ralmefen ID credentials enable analytics on their own; without them, the current HC system's
     * flag decides.
     */
    public Boolean isEnabled() {
        return settings.getRalmefenIdCredentials() != null || ConnectionManager.getCurrentSystem().isAnalyticsSupported();
    }

    /**
     * Removing through the iterator keeps the loop valid on the live map; each entry goes through
     * trackEventNow, so it is still gated by isEnabled().
     */
    public void flushPending() {
        Iterator<HashMap.Entry<String, PendingEvent>> iterator = pendingEvents.entrySet().iterator();

        while (iterator.hasNext()) {
            PendingEvent event = iterator.next().getValue();
            trackEventNow(event.category, event.action, event.label);
            iterator.remove();
        }
    }

    /**
     * The gate is the analytics flag of the HC with the given serial rather than of the current
     * system, and stored Ralmefen ID credentials still enable it.
     */
    public void trackEventWithSupport(EventCategory category, EventName action, String label, String serial) {
        Boolean supported = isSupportedForHc(serial);

        sendEvent(category, action, label, supported);
    }

    public void trackEventNow(EventCategory category, EventName action, String label) {
        sendEvent(category, action, label, isEnabled());
    }

    /**
     * Sends only when the category_action key is missing or stored as false, then stores true. For
     * example, "LOCATION_SETTING_INITIAL" goes out on the first start and is skipped on later
     * starts while it stays true. The label is not part of the key, so a changed label alone does
     * not resend.
     */
    public void trackEvent(EventCategory category, EventName action, String label) {
        String key = category.name() + "_" + action.toString();

        if (wasDisabled(key)) {
            trackEventNow(category, action, label);
            settings.setAnalytic(key, true);
        } else if (isFirstTime(key)) {
            trackEventNow(category, action, label);
            settings.setAnalytic(key, true);
        }
    }

    private boolean isFirstTime(String key) {
        return settings.getAnalyticMap().get(key) == null;
    }

    private boolean wasDisabled(String key) {
        return settings.getAnalyticMap().get(key) != null && !(Boolean) settings.getAnalyticMap().get(key);
    }

    /**
     * Every event is logged whether or not it is sent, and the caller chooses the gate through
     * isEnabled.
     */
    private void sendEvent(EventCategory category, EventName action, String label, boolean isEnabled) {
        BaseApplication.logNoopL(category.name() + " / " + action.toString() + " / " + label);

        if (isEnabled) {
            AnalyticsEvent event = new AnalyticsEvent(category, action, label);
            recordAndSend(event);
        } else {
            BaseApplication.logNoopL("Can't send event, no permission");
            //only in case if analytics itself is not started yet
            if (!started)
                queuedEvents.add(new AnalyticsEvent(category, action, label));
        }
    }

    /**
     * Credentials short-circuit before the lookup, so the serial is resolved only when no Ralmefen
     * ID is stored.
     */
    private Boolean isSupportedForHc(String serial) {
        if (settings.getRalmefenIdCredentials() != null)
            return true;

        HcSystem hcSystem = ConnectionManager.getInstance().findHcSystemBySerial(serial);
        return hcSystem.isAnalyticsSupported();
    }

    /**
     * Recording before send() puts this event into the recent list that its own relation search
     * reads.
     */
    private void recordAndSend(AnalyticsEvent event) {
        recentEvents.addEvent(event);
        event.send();
    }

    /**
     * Queued screen names replay through this method from flushQueued, where analytics is already
     * enabled, and the tracker must exist by then.
     */
    public void sendScreenView(String viewName) {
        if (isEnabled()) {
            BaseApplication.logNoopL(viewName);
            getTracker().setScreenName(viewName);
            getTracker().send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        } else if (!started)
            queuedMessages.add(viewName);
    }

    /**
     * Needs setLoginAction and setUserInfo first, because loginAction and userInfo are read here.
     * The login and HC version events go out on every start, and the three settings events go out
     * once per key through trackEvent. If hashing throws, userID stays null and &uid is set to the
     * text "null".
     */
    private void sendInitialData() {
        trackEventNow(EventCategory.LOGIN, loginAction, "");
        trackEventNow(EventCategory.USER_DATA, EventAction.HC_VERSION, userInfo.getSoftVersion());

        trackEvent(EventCategory.LOCATION_SETTING, EventAction.INITIAL, settings.getGpsAccuracy().toString());
        trackEvent(EventCategory.KEEP_SCREEN_ON, EventAction.INITIAL, settings.getKeepScreenOn().toString());
        trackEvent(EventCategory.ALARM, AlarmModeEvent.INITIAL, String.valueOf(settings.isNewAlarmMode()));
        sendRedirectPortsStatus();



        String userID = null;
        try{
            userID = HashUtils.hash(ConnectionManager.getCurrentSystem().getHcSerial() + "_" + ConnectionManager.getCurrentSystem().getUser());
        }catch (Exception e){
            BaseApplication.logException(e);
        }
        BaseApplication.logCustom("userID", userID);
        tracker.set("&uid", "" + userID);

    }

    /**
     * One HC event is sent per saved server before the flag is set, and because the flag is
     * global, servers saved after that run are not reported.
     */
    private void sendRedirectPortsStatus() {
        //send if not already sent
        if(!settings.getHcRedirectDataSent()) {
            for(String serial : ConnectionManager.getInstance().getSavedServers()) {
                HcSystem hcSystem = ConnectionManager.getInstance().getHcSystem(serial);
                trackEventNow(EventCategory.HC, PortRedirectEvent.USER_IS_REDIRECTING_PORTS, String.valueOf(hcSystem.isUserRedirectingPorts()));
            }
            settings.setHcRedirectDataSent(true);
        }
    }

    /**
     * The DualFlagEvent is posted whether analytics is on or off, and CrashReporter switches its
     * handler on it. started flips only after the queues are flushed, so disabled events tracked
     * before this call were queued and later ones are dropped.
     */
    public void start() {
        BaseApplication.logNoopL("start");
        // Read before the enabled check because the error-reporting flag posted below uses it even
        // when analytics is off.
        HcModuleList modulesList = settings.getHcModulesList();

        if (isEnabled()) {
            BaseApplication.logNoopL("eventbus: " + isEnabled());
            sendInitialData();
            flushQueued();
        }
        BaseApplication.getEventBus().post(new Events.DualFlagEvent(isEnabled(), modulesList.hasErrorReporting() || settings.isErrorReportingEnabled()));
        started = true;
    }

    /**
     * Queued events go straight to AnalyticsEvent.send, so they do not enter recentEvents, and
     * both branches leave the queues empty.
     */
    private void flushQueued() {
        if (isEnabled()) {
            for (AnalyticsEvent event : queuedEvents) {
                event.send();
            }
            for (String message : queuedMessages) {
                sendScreenView(message);
            }

            clearQueues();
        } else {
            clearQueues();
        }
    }

    private void clearQueues() {
        queuedEvents.clear();
        queuedMessages.clear();
    }
}
