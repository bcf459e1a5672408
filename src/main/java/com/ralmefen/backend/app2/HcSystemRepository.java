/*
 * Keeps track of the controller systems the app has saved and decides which one the app should
 * connect to. Saved names live as a JSON list in Prefs. Each system is parsed from Prefs on its
 * first lookup and then cached in an in-memory map. Removing a system cleans up the saved list,
 * the active and auto-connect names, the stored entry and the cache together.
 * resolveHcSystemToConnect picks a name by Wi-Fi SSID on the first resolve when that is enabled,
 * otherwise uses the active or auto-connect name, and substitutes an empty system when nothing is
 * found.
 */
package com.ralmefen.backend.app2;

import android.text.TextUtils;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.helpers.wifi.WifiNetworkHelper;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.model.hc_system.HcSystemFactoryHolder;
import com.ralmefen.backend.model.hc_system.HcSystemRalmefenID;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.logging.Logger;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HcSystemRepository {
    /**
     * Volatile together with the double-checked locking in getInstance, so other threads see the
     * instance only once it is fully built.
     */
    private static volatile HcSystemRepository instance;
    private HcSystem fallbackHcSystem;
    /**
     * Null until the first resolve. While it is null, getHcNameToConnect may use the SSID and
     * ignores the active system name.
     */
    private HcSystem hcSystemToConnect;
    /**
     * Set only when exactly one saved system lists the current SSID. It keeps its last value when
     * a later scan finds zero or several matches.
     */
    private String hcNameFromSsid;
    /**
     * Taken from ServiceLocator when the repository is constructed, so the repository and the
     * locator share one Prefs object.
     */
    private Prefs prefs = ServiceLocator.getInstance().getPrefs();
    /**
     * Cache keyed by saved name. A name whose prefs entry parses to null is stored with a null
     * value, so later lookups skip prefs until putHcSystem or removeHcSystem replaces the entry.
     */
    private HashMap<String, HcSystem> hcSystems = new HashMap<>();

    protected HcSystemRepository() {}

    public static HcSystem getHcSystemToConnect() {
        return getInstance().resolveHcSystemToConnect();
    }

    private HcSystem resolveHcSystemToConnect() {
        // Stores the result in the field, so on the next call getHcNameToConnect sees a non-null
        // system and may return the active system name.
        hcSystemToConnect = getHcSystem(getHcNameToConnect());
        if (hcSystemToConnect == null) {
            BaseApplication.logCustom("HcSystem getDefault: ", "making new fake one");
            hcSystemToConnect = HcSystemFactoryHolder.getInstance().createEmpty();
        }
        Logger.logApiConnection("getHcSystemToConnect: " + hcSystemToConnect);
        return hcSystemToConnect;
    }

    public static boolean hasSavedSystems() {
        return getInstance().getSavedServers().size() > 0;
    }

    public static HcSystemRepository getInstance() {
        if (instance == null) {
            synchronized (HcSystemRepository.class) {
                if (instance == null) {
                    // ConnectionManager must extend this class for the assignment to compile. All
                    // the static helpers here go through this one instance.
                    instance = new ConnectionManager();
                }
            }
        }
        return instance;
    }

    public HcSystem getHcSystem(String name) {
        HcSystem system;
        if (hcSystems.containsKey(name)) {
            system = hcSystems.get(name);
        } else {
            // Gson parses the stored JSON into the class the factory names; a missing prefs entry
            // yields null.
            system = GsonProvider.getGson()
                    .fromJson(prefs.getHcSystem(name), (java.lang.reflect.Type) HcSystemFactoryHolder.getInstance().getSystemClass());
            hcSystems.put(name, system);
        }
        // Unknown systems fall back to the one set via setFallbackHcSystem, if any.
        if (system == null) {
            // The fallback is returned but not cached, so a fallback set later still applies to
            // names that were already looked up and missed.
            HcSystem fallback = this.fallbackHcSystem;
            if (fallback != null) {
                system = fallback;
            }
        }
        return system;
    }

    private String getHcNameToConnect() {
        // On the first resolve with SSID use on and exactly one saved system listing the current
        // SSID, that name wins. After any resolve, a non-empty active name wins. Otherwise the
        // auto-connect name is used, which may be unset.
        if (shouldConnectBySsid()) {
            return hcNameFromSsid;
        }
        if (hcSystemToConnect != null && !TextUtils.isEmpty(prefs.getActiveHcSystem())) {
            return prefs.getActiveHcSystem();
        }
        return prefs.getAutoconnectHcSystem();
    }

    private boolean shouldConnectBySsid() {
        // Because of short-circuit evaluation, the Wi-Fi lookup runs only on the first resolve and
        // only when SSID use is enabled. The result is false when no unique match has ever been
        // found.
        return hcSystemToConnect == null && prefs.getUseSsid() && updateHcToConnectBySSIDAndReturnIt() != null;
    }

    private String updateHcToConnectBySSIDAndReturnIt() {
        if (hcSystemToConnect == null) {
            updateHcToConnectBySsid();
        }
        Logger.logApiConnection("updateHcToConnectBySSIDAndReturnIt: " + hcNameFromSsid);
        return hcNameFromSsid;
    }

    // Picks the saved system only when exactly one of them knows the current Wi-Fi SSID.
    private void updateHcToConnectBySsid() {
        String ssid = new WifiNetworkHelper(BaseApplication.getAppContext()).getSsid();
        List<HcSystemRalmefenID> list = new ArrayList<>();
        for (String name : getSavedServers()) {
            // Each saved name must resolve to an HcSystemRalmefenID; the cast throws for any other
            // system type.
            HcSystemRalmefenID system = (HcSystemRalmefenID) getHcSystem(name);
            if (system.hasSSIDOnList(ssid)) {
                list.add(system);
            }
        }
        // Example: with three saved systems of which two list the SSID, the list has two entries,
        // so hcNameFromSsid is left unchanged.
        if (list.size() == 1) {
            hcNameFromSsid = list.get(0).getSerializedName();
        }
    }

    public ArrayList<String> getSavedServers() {
        // The TypeToken keeps the List<String> element type for Gson. Each call parses a new list,
        // so changes made to it persist only through setHcSystemList.
        Type type = new TypeToken<List<String>>() {}.getType();
        if (prefs.getHcSystemList() != null) {
            Logger.logApiConnection("getSavedServers: " + prefs.getHcSystemList());
            return GsonProvider.getGson().fromJson(prefs.getHcSystemList(), type);
        }
        return new ArrayList<>();
    }

    public void putHcSystem(String name, HcSystem system) {
        hcSystems.put(name, system);
    }

    public void setAutoConnectHc(String name) {
        Logger.logApiConnection("Autoconnect hc is set to: " + name);
        prefs.setAutoconnectHcSystem(name);
    }

    public void addHcSystem(HcSystem system) {
        Logger.logApiConnection("___ add hc system " + system);
        ArrayList<String> list = getSavedServers();
        // Duplicate names are skipped, but the list is still written back. The null branch covers
        // stored JSON that parses to null.
        if (list != null && !list.contains(system.getSerializedName())) {
            list.add(system.getSerializedName());
        } else if (list == null) {
            list = new ArrayList<>();
            list.add(system.getSerializedName());
        }
        prefs.setHcSystemList(GsonProvider.getGson().toJson(list));
    }

    public void removeHcSystem(String name) {
        Logger.logApiConnection("___ remove hc system " + name);
        // The name leaves the saved list first so that updateAutoConnectHcAfterRemoval picks a
        // remaining system. Example: removing "A" from ["A","B"] while "A" is the auto-connect
        // name sets the auto-connect name to "B".
        removeFromSavedServers(name);
        clearCurrentHcIfMatches(name);
        updateAutoConnectHcAfterRemoval(name);
        prefs.removeKey("HCSYSTEM" + name);
        // Dropping the cache entry makes a later lookup of this name read prefs again.
        hcSystems.remove(name);
    }

    private void removeFromSavedServers(String name) {
        ArrayList<String> list = getSavedServers();
        if (list != null && list.contains(name)) {
            list.remove(name);
        }
        prefs.setHcSystemList(GsonProvider.getGson().toJson(list));
    }

    private void clearCurrentHcIfMatches(String name) {
        if (TextUtils.equals(prefs.getActiveHcSystem(), name)) {
            prefs.setActiveHcSystem(null);
        }
    }

    private void updateAutoConnectHcAfterRemoval(String name) {
        if (isAutoConnectHc(name)) {
            if (hasSavedServers()) {
                String first = getSavedServers().get(0);
                prefs.setAutoconnectHcSystem(first);
            } else {
                prefs.clearAutoconnectHcSystem();
            }
        }
    }

    /**
     * The auto-connect name in prefs may be unset.
     */
    private boolean isAutoConnectHc(String name) {
        return TextUtils.equals(prefs.getAutoconnectHcSystem(), name);
    }

    private boolean hasSavedServers() {
        ArrayList<String> list = getSavedServers();
        return list != null && !list.isEmpty();
    }

    public void setFallbackHcSystem(HcSystem fallbackHcSystem) {
        this.fallbackHcSystem = fallbackHcSystem;
    }

    public void setInRemote(boolean inRemote) {
        // A name that fails to load resolves to the fallback system, if one is set, and that
        // fallback then receives the flag.
        for (String name : getSavedServers()) {
            getHcSystem(name).setInRemote(inRemote);
        }
    }

    public void updateInRemote(boolean inRemote) {
        for (String name : getSavedServers()) {
            getHcSystem(name).setInRemote(inRemote);
        }
    }

    public void connectToHc(String name) {
        // Only the stored active name and the API service change here; hcSystemToConnect keeps its
        // value until the next resolve.
        prefs.setActiveHcSystem(name);
        ServiceLocator.getInstance().getHcApiService().setHcSystem(getHcSystem(name));
    }

    public HcSystem findHcSystemContaining(String part) {
        // Plain substring match on the saved names in list order; the first hit wins, for example
        // part "12" returns "HC-120" if it comes before "HC-512".
        for (String name : getSavedServers()) {
            if (name.contains(part)) {
                return getHcSystem(name);
            }
        }
        return null;
    }

    public boolean containsHcSerial(HcSystem system) {
        for (String name : getSavedServers()) {
            HcSystem saved = getInstance().getHcSystem(name);
            // A system whose own serial is empty or null never matches, even when a saved system
            // also has no serial.
            if (!TextUtils.isEmpty(system.getHcSerial()) && system.getHcSerial().equals(saved.getHcSerial())) {
                return true;
            }
        }
        return false;
    }

    public HcSystem findHcSystemBySerial(String serial) {
        for (String name : getSavedServers()) {
            HcSystem system = getHcSystem(name);
            // A null serial argument never matches, because equals(null) returns false.
            if (system.getHcSerial() != null && system.getHcSerial().equals(serial)) {
                return system;
            }
        }
        return null;
    }
}
