/*
 * Reads and writes the app's settings, mostly in the default SharedPreferences file, with each
 * setter committing at once and each getter falling back to a fixed default. Some values are also
 * held in memory. Static fields such as user, UUID, GPS values and the alarm and screen flags are
 * shared by every instance. Instance fields such as the active and autoconnect HC system, the HC
 * list, the device list and the GPS server belong to one Prefs object. Controller and account
 * entries go through a lazily built key cipher and are then stored as plain strings, while older
 * entries use the deprecated EncryptedPreferences wrapper. When the cipher reports its key lost,
 * entries whose keys match a fixed set of substrings are removed and the app restarts.
 */
package com.ralmefen.backend.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.helpers.analytics.HcModuleList;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.crypto.KeyLostListener;
import com.ralmefen.crypto.SecureCipher;
import com.ralmefen.crypto.StringCipher;
import com.ralmefen.dispatch.results.RemoteHc;
import com.ralmefen.hc_wizard.binding.LoginCredentials;
import com.ralmefen.hc_wizard.localuser.LocalUserField;
import com.ralmefen.logging.Logger;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the listener of its own key cipher in getKeyCipher, so the cipher's loss callback
 * reaches the Prefs object that created it.
 */
public class Prefs implements KeyLostListener {

    /**
     * Checked first by isNewAlarmMode: while this is false, the alarm mode reads as off whatever
     * is cached or stored.
     */
    public static boolean newAlarmModeAllowed = true;
    /**
     * Null means not set in this process, so isNewAlarmMode falls back to the stored value.
     */
    public static Boolean newAlarmMode;
    public static long lastSyncMillis;

    /**
     * Drops the two GPS caches so the next getter reads storage again, and sets lastSyncMillis
     * back to zero. The other static caches, such as user, UUID and keepScreenOn, keep their
     * values.
     */
    public static void resetCache() {
        gpsIntervalCheck = null;
        gpsAccuracy = null;
        lastSyncMillis = 0L;
    }

    public String getString2(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    /**
     * Looked up anew on each call through BaseApplication's application context; nothing is held
     * here.
     */
    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getAppContext());
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString(key, value);
        // commit writes synchronously. Every put helper in this class does the same, while
        // deleteKey uses apply instead.
        editor.commit();
    }

    @Deprecated
    public String getEncryptedString(String key, String defaultValue) {
        return encryptedPrefs().getString(key, defaultValue);
    }

    @Deprecated
    public static EncryptedPreferences encryptedPrefs() {
        SharedPreferences prefs = prefs();
        Context appContext = BaseApplication.getAppContext();
        return new EncryptedPreferences(appContext, prefs);
    }

    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    public void putEncryptedString(String key, String value) {
        SharedPreferences.Editor editor = encryptedPrefs().editor();
        editor.putString(key, value);
        editor.commit();
    }

    private static String userName;

    public String getUser() {
        // The static cache is filled only by setUser. Until then each call reads "USER", giving ""
        // when absent.
        if (userName != null) {
            return userName;
        }
        return getString2("USER", "");
    }

    public void setUser(String user) {
        userName = user;
        putString("USER", user);
    }

    private static String remoteToken;

    public void setRemoteToken(String remoteToken) {
        BaseApplication.logCustom("VOLLEY", "setRemoteToken");
        Prefs.remoteToken = remoteToken;
        // The token is persisted under the key "TEMP".
        putString("TEMP", remoteToken);
    }

    private static String remoteServerKey;

    public void setRemoteServerKey(String remoteServerKey) {
        Prefs.remoteServerKey = remoteServerKey;
        putString("remoteServerKey", remoteServerKey);
    }

    private static String serialNumber;


    public void setSerialNumber(String serialNumber) {
        Prefs.serialNumber = serialNumber;
        putString("serial_number", serialNumber);
    }


    private static Integer gpsIntervalCheck;

    public Integer getGpsIntervalCheck() {
        if (gpsIntervalCheck != null) {
            return gpsIntervalCheck;
        }
        // -100 marks "never stored", since an int preference cannot hold null. A stored -100
        // therefore also reads back as null once resetCache has cleared the cache.
        Integer integer = getInt2("gps_interval_check", -100);
        if (integer == -100){
            return null;
        }
        return integer;
    }

    public void setGpsIntervalCheck(Integer gpsIntervalCheck) {
        Prefs.gpsIntervalCheck = gpsIntervalCheck;
        putInt("gps_interval_check", gpsIntervalCheck);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt2(String key, int defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs.getInt(key, defaultValue);
    }

    private static Integer gpsAccuracy;

    public Integer getGpsAccuracy() {
        // The cache is filled only by setGpsAccuracy. Otherwise the stored value is read, twice
        // counting the log line, with a default of 15.
        if (gpsAccuracy != null) {
            BaseApplication.logDebug("getGpsAccuracy: Prefs.gpsAccuracy: " + gpsAccuracy);
            return gpsAccuracy;
        }
        BaseApplication.logDebug("getGpsAccuracy: Prefs.getInteger: " + getInt2("gps_accuracy", 15));
        return getInt2("gps_accuracy", 15);
    }

    public void setGpsAccuracy(Integer gpsAccuracy) {
        BaseApplication.logDebug("setGpsAccuracy: " + gpsAccuracy);
        Prefs.gpsAccuracy = gpsAccuracy;
        putInt("gps_accuracy", gpsAccuracy);
    }

    public Boolean getBoolean2(String key, Boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean isRegidCleared() {
        return getBoolean2("regid_cleared", false);
    }

    public void setRegidCleared(boolean regidCleared) {
        putBoolean("regid_cleared", regidCleared);
    }


    private String autoconnectServerName = null;

    public String getAutoconnectServerName() {
        if (autoconnectServerName != null) {
            return autoconnectServerName;
        }
        // Without a cached name this reads the stored one on each call, giving null when absent.
        return getString2("autoconnect_server_name", null);
    }

    public boolean isAutoconnectHcSet() {
        Logger.logApiConnection("isAutoconnectHcSet()" + getAutoconnectServerName() + " | " + getAutoconnectHcSystem());
        // True when either a server name or an autoconnect HC system is present. TextUtils.isEmpty
        // treats null and "" alike, so a stored empty string counts as unset.
        return !TextUtils.isEmpty(getAutoconnectServerName()) || !TextUtils.isEmpty(getAutoconnectHcSystem());
    }


    public boolean isNewAlarmMode() {
        // Three levels in order: the static gate, then the value cached by setNewAlarmMode, then
        // the stored flag.
        if (!newAlarmModeAllowed) {
            return false;
        }
        if (newAlarmMode != null) {
            return newAlarmMode;
        }
        // Defaults to true, so with the gate open and nothing set, the new mode is on.
        return getBoolean2("new_alarm_mode", true);
    }


    public void setNewAlarmMode(boolean newAlarmMode) {
        Prefs.newAlarmMode = newAlarmMode;
        putBoolean("new_alarm_mode", Prefs.newAlarmMode);
    }

    public boolean isRefreshDataMode() {
        return getBoolean2("refresh_data_mode", false);
    }


    public void setRefreshDataMode(boolean refreshDataMode) {
        putBoolean("refresh_data_mode", refreshDataMode);
    }

    private static Boolean keepScreenOn;

    public Boolean getKeepScreenOn() {
        // Read from storage once, then cached for the life of the process. Later changes arrive
        // only through setKeepScreenOn.
        if (keepScreenOn == null) {
            keepScreenOn = getBoolean2("KEEP_SCREEN_ON", false);
        }
        return keepScreenOn;
    }

    public void setKeepScreenOn(Boolean keepScreenOn) {
        Prefs.keepScreenOn = keepScreenOn;
        putBoolean("KEEP_SCREEN_ON", Prefs.keepScreenOn);
    }

    private static Boolean errorReportingEnabled;

    public Boolean isErrorReportingEnabled() {
        if (errorReportingEnabled == null) {
            errorReportingEnabled = getBoolean2("ERROR_REPORTING_ENABLED", false);
        }
        // The result is the app's own flag OR the ACRA flag. The ACRA flag lives in the separate
        // "acraPrefs" file and is read on every call, so it can switch reporting on while the
        // cached flag is false.
        return errorReportingEnabled || isAcraEnabled();
    }


    public Boolean isAcraEnabled() {
        SharedPreferences acraPrefs = BaseApplication.getAppContext().getSharedPreferences("acraPrefs", Context.MODE_PRIVATE);
        return acraPrefs.getBoolean("acra.enable", false);
    }


    private static String uuid;

    public String getUuid() {
        if (uuid == null) {
            // A missing UUID caches "", and "" is then returned until setUuid is called.
            uuid = getString2("UUID", "");
        }
        return uuid;
    }

    public void setUuid(String uuid) {
        Prefs.uuid = uuid;
        putString("UUID", uuid);
    }


    /**
     * Read, merge and write: the stored JSON map is parsed, the name is added or replaced, and the
     * whole map is serialized again with Gson. Example: stored {"crash":true} plus
     * setAnalytic("usage", false) writes {"crash":true,"usage":false}. If parsing throws, the name
     * is not added, and the entries parsed before the failure are written back in place of the
     * stored text.
     */
    public void setAnalytic(String name, Boolean isEnabled) {
        HashMap<String, Boolean> analyticMap = new HashMap<>();
        String commonPreferencesString = getString2("analyticMap", new JSONObject().toString());
        try {
            parseAnalyticMap(analyticMap, commonPreferencesString);
            analyticMap.put(name, isEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
        putString("analyticMap", GsonProvider.getGson().toJson(analyticMap));
    }

    private void parseAnalyticMap(HashMap<String, Boolean> analyticMap, String commonPreferencesString) throws JSONException {
        JSONObject json = new JSONObject(commonPreferencesString);
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            // Each value must be a JSON boolean. Any other type fails this cast with a
            // ClassCastException, which is not a JSONException.
            Boolean value = (Boolean) json.get(key);
            analyticMap.put(key, value);
        }
    }

    public HashMap<String, Boolean> getAnalyticMap() {
        HashMap<String, Boolean> commonPreferences = new HashMap<>();
        // The default "{}" makes a missing entry parse to an empty map.
        String commonPreferencesString = getString2("analyticMap", new JSONObject().toString());
        try {
            parseAnalyticMap(commonPreferences, commonPreferencesString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return commonPreferences;
    }

    public boolean isHcSystemConverted() {
        return getBoolean2("HCSYSTEM_CONVERTED", false);
    }

    public void setHcSystemConverted(boolean hcSystemConverted) {
        putBoolean("HCSYSTEM_CONVERTED", hcSystemConverted);
    }

    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    public void putLegacyHcSystem(String serverName, String hcSystem) {
        // Goes through the EncryptedPreferences wrapper. putHcSystem below instead stores the
        // key-cipher output directly, and getLegacyHcSystem and getHcSystem read the two forms.
        putEncryptedString("HCSYSTEM" + serverName, hcSystem);
    }

    public void putHcSystem(String serverName, String hcSystem) {
        // The key is "HCSYSTEM" followed by the server name, e.g. server "home" gives
        // "HCSYSTEMhome". clearPreferences finds these keys through that prefix.
        putEncryptedHcSystem("HCSYSTEM" + serverName, hcSystem);
    }


    /**
     * The first parameter is the full preference key, not a server name. A null or empty value
     * returns without writing, so any previously stored value stays in place.
     */
    public void putEncryptedHcSystem(String serverName, String hcSystem) {
        if (TextUtils.isEmpty(hcSystem)) {
            return;
        }
        // Only ciphertext reaches SharedPreferences; getHcSystemOrDefault reverses this with the
        // same cipher.
        String encrypt = getKeyCipher().encrypt(hcSystem);
        putString(serverName, encrypt);
    }

    private SecureCipher keyCipher;

    private StringCipher getKeyCipher() {
        // Built once per Prefs instance with the alias "key alias". Registering this object as
        // listener routes a lost key to onKeyLost and so to clearPreferences.
        if (keyCipher == null) {
            keyCipher = new SecureCipher(BaseApplication.getAppContext(), "key alias");
            keyCipher.setListener(this);
        }
        return keyCipher;
    }

    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    public String getLegacyHcSystem(String serverName) {
        return getEncryptedString("HCSYSTEM" + serverName, null);
    }

    public String getHcSystem(String serverName) {
        return getHcSystemOrDefault("HCSYSTEM" + serverName, "");
    }

    public String getHcSystemOrDefault(String serverName, String defaultValue) {
        // The first parameter is the full key, as in putEncryptedHcSystem.
        String string2 = getString2(serverName, null);
        // A missing or empty entry returns the default without touching the cipher.
        if (TextUtils.isEmpty(string2)) {
            return defaultValue;
        }
        try {
            return getKeyCipher().decrypt(string2);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private String activeHcSystem;

    public String getActiveHcSystem() {
        if (activeHcSystem == null) {
            // Per-instance cache. When nothing is stored, "" is cached and kept for this object.
            activeHcSystem = getString2("ACTIVE_HCSYSTEM", "");
        }
        return activeHcSystem;
    }

    public void setActiveHcSystem(String activeHcSystem) {
        this.activeHcSystem = activeHcSystem;
        putString("ACTIVE_HCSYSTEM", activeHcSystem);
    }

    private String autoconnectHcSystem;

    public String getAutoconnectHcSystem() {
        if (autoconnectHcSystem == null) {
            // The key spelling "AUTOCONECT_HCSYSTEM" must match clearAutoconnectHcSystem and
            // clearPreferences, which remove it by that exact text.
            autoconnectHcSystem = getString2("AUTOCONECT_HCSYSTEM", "");
        }
        return autoconnectHcSystem;
    }

    public void setAutoconnectHcSystem(String autoconnectHcSystem) {
        this.autoconnectHcSystem = autoconnectHcSystem;
        putString("AUTOCONECT_HCSYSTEM", autoconnectHcSystem);
    }

    private String hcSystemList;

    public String getHcSystemList() {
        if (hcSystemList == null) {
            // The default is null, so when the entry is absent or unreadable, the cache stays null
            // and each call tries storage again.
            hcSystemList = getHcSystemOrDefault("HCSYSTEM_LIST", null);
        }
        return hcSystemList;
    }

    public void setHcSystemList(String hcSystemList) {
        this.hcSystemList = hcSystemList;
        // Stored through the key cipher, unlike the remote HC list below, which is kept as plain
        // text.
        putEncryptedHcSystem("HCSYSTEM_LIST", hcSystemList);
    }

    public void setRemoteHcList(String hcList) {
        putString("REMOTE_HC_LIST", hcList);
    }

    public String getRemoteHcList() {
        return getString2("REMOTE_HC_LIST", null);
    }

    /**
     * Whether the remote (legacy account) login holds; a remote reply reporting a login error
     * clears it. False until set.
     */
    public boolean isLoggedIn() {
        return getBoolean2("LOGGED_IN", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        putBoolean("LOGGED_IN", loggedIn);
    }

    public void setHcUpdateData(String jsonObj) {
        putString("HC_UPDATE_DATA", jsonObj);
    }

    public String getHcUpdateData() {
        return getString2("HC_UPDATE_DATA", null);
    }

    public void clearHcUpdateData() {
        // Putting null for a key removes it in SharedPreferences, so getHcUpdateData returns null
        // afterwards.
        putString("HC_UPDATE_DATA", null);
    }

    public void setRemoteAccessFailure(boolean failure) {
        putBoolean("REMOTE_ACCESS_FAILURE", failure);
    }

    public boolean isRemoteAccessFailure() {
        return getBoolean2("REMOTE_ACCESS_FAILURE", false);
    }

    public void clearRalmefenIdLogin() {
        deleteKey("Ralmefen_id_login");
    }

    public void deleteKey(String key) {
        Logger.logApiConnection("___deleteHcSystem");
        // Removes the key through the EncryptedPreferences editor and applies asynchronously,
        // unlike removeKey, which commits on the plain editor.
        SharedPreferences.Editor editor = encryptedPrefs().editor();
        editor.remove(key);
        editor.apply();
    }

    public LoginCredentials getRalmefenIdCredentials() {
        // Reads from the cloud node held by ServiceLocator, not from the stored
        // "Ralmefen_id_login" entry. The node's local user and password become the returned
        // credentials.
        com.ralmefen.ralmefen_id.communication.Credentials credentials = ServiceLocator.getInstance().getCloudNodeProvider().getCloudNode().getCredentials();
        return new LoginCredentials(credentials.getLocalUser(), credentials.getLocalPassword());
    }

    public void setRalmefenIdLogin(LoginCredentials credentials) {
        // The credentials are serialized to JSON with Gson, then passed through the key cipher.
        putEncryptedHcSystem("Ralmefen_id_login", GsonProvider.getGson().toJson(credentials));
    }

    private List<RemoteHc> ralmefenIdDevices;


    public void setRalmefenIdDevices(List<RemoteHc> remoteHcs) {
        putEncryptedHcSystem("RalmefenIdDevices", GsonProvider.getGson().toJson(remoteHcs));
        // Clearing the cache makes the next getRalmefenIdDevices decrypt and parse the value just
        // stored.
        ralmefenIdDevices = null;
    }

    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    public List<RemoteHc> getRalmefenIdDevicesLegacy() {
        // Returns null when the entry is absent, since Gson returns null for null input.
        String string2 = getEncryptedString("RalmefenIdDevices", null);
        return GsonProvider.getGson().fromJson(string2, new TypeToken<ArrayList<RemoteHc>>() {
        }.getType());
    }

    /**
     * Returns the cached list itself, so every caller shares one instance until setRalmefenIdDevices
     * is called.
     */
    public List<RemoteHc> getRalmefenIdDevices() {
        if (ralmefenIdDevices == null) {
            // A missing or undecryptable entry gives null here.
            String string2 = getHcSystemOrDefault("RalmefenIdDevices", null);
            ralmefenIdDevices = GsonProvider.getGson().fromJson(string2, new TypeToken<ArrayList<RemoteHc>>() {
            }.getType());
            // Gson gives null for null input, which is replaced by an empty list, so this getter
            // never returns null.
            if (ralmefenIdDevices == null) {
                ralmefenIdDevices = new ArrayList<>();
            }
        }
        return ralmefenIdDevices;
    }

    public int getFidSkipCounter() {
        return getInt2("FID_SKIP_COUNTER", 0);
    }

    public void incrementFidSkipCounter() {
        // Adds one to the stored value, starting from 0 when absent, so the first call stores 1.
        setFidSkipCounter(getFidSkipCounter() + 1);
    }

    public void setFidSkipCounter(int counter) {
        putInt("FID_SKIP_COUNTER", counter);
    }

    public int getSavedHcCounter() {
        // -1 when never stored, which keeps "not saved" apart from a saved count of 0.
        return getInt2("SAVED_HC_COUNTER", -1);
    }

    public void setSavedHcCounter(int counter) {
        putInt("SAVED_HC_COUNTER", counter);
    }

    public boolean isShowFid() {
        return getBoolean2("SHOW_FID", true);
    }

    public void setShowFid(boolean isShowFid) {
        putBoolean("SHOW_FID", isShowFid);
    }

    public void setHcModulesList(HcModuleList hcModulesList) {
        putString("HC_MODULES_LIST", GsonProvider.getGson().toJson(hcModulesList));
    }

    public HcModuleList getHcModulesList() {
        String string2 = getString2("HC_MODULES_LIST", null);
        HcModuleList hcModuleList = GsonProvider.getGson().fromJson(string2, HcModuleList.class);
        // A missing entry gives an empty module list rather than null.
        return hcModuleList == null ? HcModuleList.of(new ArrayList<>()) : hcModuleList;
    }

    public LocalUserField getUpdateUserPojo() {
        String obj = getEncryptedString("update user pojo", null);
        // Null when nothing is stored, since Gson returns null for null input.
        return GsonProvider.getGson().fromJson(obj, LocalUserField.class);
    }

    public void setUpdateUserPojo(LocalUserField localUserField) {
        putEncryptedString("update user pojo", GsonProvider.getGson().toJson(localUserField));
    }


    public void setHcUpdateSkipDate(long skipTimeInMills, String deviceId) {
        // One key per device: "HC_UPDATE_SKIP_DATE_IN_MILLS" followed by the device id, so a skip
        // time for one device leaves the others unchanged.
        putLong("HC_UPDATE_SKIP_DATE_IN_MILLS" + deviceId, skipTimeInMills);
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public long getHcUpdateSkipDate(String deviceId) {
        // -1 when this device has no skip time stored.
        return getLong2("HC_UPDATE_SKIP_DATE_IN_MILLS" + deviceId, -1);
    }

    public long getLong2(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public Boolean getUseSsid() {
        return getBoolean2("USE_SSID", false);
    }

    public void setUseSsid(Boolean isUseSsid) {
        putBoolean("USE_SSID", isUseSsid);
    }

    public Boolean getHcRedirectDataSent() {
        return getBoolean2("HC_REDIRECT_DATA_SENT", false);
    }

    public void setHcRedirectDataSent(Boolean isHcRedirectDataSent) {
        putBoolean("HC_REDIRECT_DATA_SENT", isHcRedirectDataSent);
    }

    public boolean isCipherConverted() {
        return getBoolean2("was Cipher converted", false);
    }

    private static Boolean cachedDimmScreen;

    public Boolean getDimmScreen() {
        return getBoolean2("Dimm Screen", false);
    }

    public void setDimmScreen(Boolean dimmScreen) {
        putBoolean("Dimm Screen", dimmScreen);
    }

    public Boolean getPinProtection() {
        return getBoolean2("PIN_PROTECTION", false);
    }

    public void setPinProtection(boolean pinProtection) {
        putBoolean("PIN_PROTECTION", pinProtection);
    }

    public void setCipherConverted(boolean cipherConverted) {
        putBoolean("was Cipher converted", cipherConverted);
    }

    @Override
    public void onKeyLost() {
        // Called by the SecureCipher set up in getKeyCipher.
        clearPreferences();
    }

    // Encrypted data can no longer be read: drop every stored HC and account entry, then restart.
    private void clearPreferences() {
        SharedPreferences prefs = prefs();
        Map<String, ?> all = prefs.getAll();
        for (Map.Entry<String, ?> stringEntry : all.entrySet()) {
            String key = stringEntry.getKey();
            // Matching is by substring. "HCSYSTEM" alone already covers HCSYSTEM_LIST,
            // ACTIVE_HCSYSTEM, AUTOCONECT_HCSYSTEM, every "HCSYSTEM"-plus-server key and also
            // HCSYSTEM_CONVERTED, so the conversion flag is cleared too. Widget screen names match
            // any key that contains them.
            if (key.contains("HCSYSTEM")
                    || key.contains("RalmefenIdDevices")
                    || key.contains("Ralmefen_id_login")
                    || key.contains("P_SERVICE_KEY")
                    || key.contains("AUTOCONECT_HCSYSTEM")
                    || key.contains("HCSYSTEM_LIST")
                    || key.contains("ACTIVE_HCSYSTEM")
                    || key.contains("CLOUD_NODE")
                    || key.contains("WEAR_SCENES")
                    || key.contains("AUTOCONECT_HCSYSTEM")
                    || key.contains("PREFS_HC_WIDGETS_LIST")
                    || key.contains(UiUtils.WidgetScreen.HOME.toString())
                    || key.contains(UiUtils.WidgetScreen.ALARM.toString())
                    || key.contains(UiUtils.WidgetScreen.ROOM_CAMERAS.toString())
                    || key.contains(UiUtils.WidgetScreen.ROOM_DEVICES.toString())) {
                // Each removal is committed on its own.
                removeKey(key);
            }
        }
        // The restart is requested first, then the process ends with status 2. This also discards
        // the in-memory caches, which still hold the old values.
        BaseApplication.getInstance().restartApp();
        System.exit(2);
    }

    public void removeKey(String key) {
        // Commits synchronously on the plain editor, unlike deleteKey.
        prefs().edit().remove(key).commit();
    }

    public boolean isTosShown() {
        return getBoolean2("WAS_TOS_SHOWN", false);
    }

    public boolean hasWidgetPrefs() {
        SharedPreferences prefs = prefs();
        Map<String, ?> all = prefs.getAll();
        for (Map.Entry<String, ?> stringEntry : all.entrySet()) {
            String key = stringEntry.getKey();
            // The match is a case-sensitive substring, so any key containing "Widget" counts.
            if (key.contains("Widget")) {
                return true;
            }
        }
        return false;
    }

    public void setTosShown(boolean wasTosShown) {
        putBoolean("WAS_TOS_SHOWN", wasTosShown);
    }

    /**
     * Whether the explanation for the screen-settings permission that dimming needs was shown.
     */
    public void setRationaleShown(boolean rationaleShown) {
        putBoolean("RATIONALE_SHOWN", rationaleShown);
    }

    /**
     * The cloud account's e-mail verification as last known (ServiceLocator.getRalmefenIdSettings):
     * a newly registered account is unverified.
     */
    public void setEmailVerified(boolean emailVerified) {
        putBoolean("RALMEFEN_ID_EMAIL_VERIFIED", emailVerified);
    }

    /**
     * Whether controller updates may start without the user (ServiceLocator.getUpdateSettings);
     * an update started by hand switches it off.
     */
    public void setAutoUpdate(boolean autoUpdate) {
        putBoolean("HC_AUTO_UPDATE", autoUpdate);
    }

    public void clearAutoconnectHcSystem() {
        // Only the stored key is removed.
        removeKey("AUTOCONECT_HCSYSTEM");
    }

    private String gpsServer;

    public void setGpsServer(String gpsServer) {
        // Null or empty input is ignored, leaving the current server as it was.
        if (gpsServer == null || gpsServer.equals("")) {
            return;
        }
        BaseApplication.logCustom("DURI", "setGpsServer in prefs: " + gpsServer);
        // Compares against the current value, which the first call loads from storage or the
        // default. Writing happens only on a difference: if the passed host equals the stored one,
        // nothing is written.
        if (!getGpsServer().equals(gpsServer)) {
            this.gpsServer = gpsServer;
            putString("gpsServerKey", gpsServer);
        }
    }

    public String getGpsServer() {
        if (gpsServer != null) {
            return gpsServer;
        }
        // The default comes from the system property "ralmefen.gps.host", else the built-in host.
        // It is cached here but not written to storage.
        gpsServer = getString2("gpsServerKey", System.getProperty("ralmefen.gps.host", "ml.server.example"));
        return gpsServer;
    }

}
