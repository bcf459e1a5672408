/*
 * Concrete home controller system that keeps its settings in fields and takes prefs, gateway URL
 * config, cloud node provider and service key store from ServiceLocator. It saves itself as Gson
 * JSON in Prefs and registers in ConnectionManager under a lazily generated key. Local mode
 * addresses the controller over http at its IP. Remote mode uses the device gateway URL plus the
 * upper-cased serial, with commands rewritten by HcUrlBuilder. Most setters write a field and then
 * call update, so each change is saved at once. Remote credentials pair the local login and
 * password with the cloud node's access token.
 */
package com.ralmefen.backend.model.hc_system;

import android.support.v4.util.ArraySet;

import com.ralmefen.backend.api.Credentials;
import com.ralmefen.backend.api.GatewayUrl;
import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.NetworkHelper;
import com.ralmefen.backend.helpers.ServiceKeyStore;
import com.ralmefen.commons.HashUtils;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.dispatch.results.RemoteHc;
import com.ralmefen.ralmefen_id.communication.CloudNode;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;
import com.ralmefen.logging.Logger;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class HcSystemRalmefenID implements HcSystem {
    private static final String FGHC2 = "fghc2";
    private static final String FGHCL = "fghcl";
    String localLogin;
    String localPassword;
    String hcIp;
    String hcSerial;
    String remoteServer;
    String gpsServer;
    String name;
    /**
     * Network names linked to this system; being non-transient, the set is part of the stored
     * JSON.
     */
    Set<String> ssids = new ArraySet<String>();
    /**
     * Storage key in prefs and ConnectionManager; filled on first use by
     * getOrGenerateSerializedName and kept afterwards.
     */
    String key;
    boolean inRemote = false;
    /**
     * Transient, so Gson leaves these collaborators out of the saved JSON; initDi sets them in the
     * no-arg constructor.
     */
    transient Prefs prefs;
    transient HcUrlBuilder httpHelper;
    transient GatewayUrl entrypointConfig;
    transient CloudNodeProvider cloudNodeProvider;
    transient ServiceKeyStore userPinService;
    private boolean isAnalyticsSupported;
    private boolean isSuperuser;

    /**
     * Every other constructor chains here, so the collaborators are set before any field is used.
     */
    HcSystemRalmefenID() {
        initDi();
    }

    /**
     * Collaborators come from the ServiceLocator singleton; only HcUrlBuilder is created anew for
     * each system.
     */
    private void initDi() {
        this.prefs = ServiceLocator.getInstance().getPrefs();
        this.httpHelper = new HcUrlBuilder();
        this.entrypointConfig = ServiceLocator.getInstance().getGatewayUrl();
        this.cloudNodeProvider = ServiceLocator.getInstance().getCloudNodeProvider();
        this.userPinService = ServiceLocator.getInstance().getServiceKeyStore();
    }

    HcSystemRalmefenID(String hcIp, String hcSerial) {
        this();
        this.hcIp = hcIp;
        this.hcSerial = hcSerial;
    }

    HcSystemRalmefenID(String localLogin, String localPassword, String hcIp, String hcSerial, String name) {
        this();
        this.localLogin = localLogin;
        this.localPassword = localPassword;
        this.hcIp = hcIp;
        this.hcSerial = hcSerial;
        this.name = name;
        // Uses the serial exactly as given, so serial "abc1" stores gateway URL + "abc1", while
        // getRemoteServer later recomputes gateway URL + "ABC1".
        this.remoteServer = ServiceLocator.getInstance().getGatewayUrl().getDeviceGatewayUrl() + this.hcSerial;
        // Copied from prefs, but getGpsServer reads prefs again and never returns this field.
        this.gpsServer = this.prefs.getGpsServer();
    }

    public String buildUrl(String command) {
        if (isInRemote())
            command = this.httpHelper.buildRemoteCommand(command);
        return getHc() + command;
    }

    public boolean isInRemote() {
        return this.inRemote;
    }

    public String getHc() {
        // The remote base is read fresh from ServiceLocator on each call, so a changed gateway URL
        // applies at once.
        if (isInRemote()) {
            Logger.logApi("HcSystemRalmefenID getHc in remote: " + getEntrypointConfig().getDeviceGatewayUrl() + getHcSerial());
            return getEntrypointConfig().getDeviceGatewayUrl() + getHcSerial();
        }
        Logger.logApi("HcSystemRalmefenID getHc in local");
        return "http://" + getHcIp();
    }

    public GatewayUrl getEntrypointConfig() {
        // Returns the locator's current GatewayUrl, not the entrypointConfig field set in initDi.
        return ServiceLocator.getInstance().getGatewayUrl();
    }

    public String getHcSerial() {
        // Upper-cased on read, so a serial stored in lower case (as the constructors allow) still
        // compares as upper case; null stays null.
        return this.hcSerial == null ? null : this.hcSerial.toUpperCase();
    }

    public String getHcIp() {
        return this.hcIp;
    }

    public void setHcIp(String hcIp) {
        this.hcIp = hcIp;
        update();
    }

    public void setHcSerial(String hcSerial) {
        // Stored upper-cased; a null argument throws NullPointerException before anything is
        // saved.
        this.hcSerial = hcSerial.toUpperCase();
        update();
    }

    public void update() {
        // The JSON holds every non-transient field. getSerializedName may create the key here, so
        // the first save fixes the key for later ones. The same instance is then registered in
        // ConnectionManager under that key.
        this.prefs.putHcSystem(getSerializedName(), GsonProvider.getGson().toJson(this));
        ConnectionManager.getInstance().putHcSystem(getSerializedName(), this);
    }

    public String getSerializedName() {
        return getOrGenerateSerializedName();
    }

    public String getOrGenerateSerializedName() {
        // The key is made only when null or empty, so it stays stable after the first call and can
        // be overwritten only by setKey.
        if (this.key == null || this.key.equals(""))
            this.key = generateId();
        return this.key;
    }

    private String generateId() {
        String timestamp = "" + new Date().getTime();
        String pre_hash;
        // getLocalLogin falls back to the configured default login, so the shorter form is used
        // only when that default is also null or empty.
        if (getLocalLogin() != null && !getLocalLogin().equals("")) {
            // Name "Home", login "admin" and time 1000 give "Home_admin_1000", which is then
            // hashed.
            pre_hash = getNameOrSerial() + "_" + getLocalLogin() + "_" + timestamp;
        } else {
            pre_hash = getNameOrSerial() + "_" + timestamp;
        }
        try {
            return HashUtils.hash(pre_hash);
        } catch (Exception e) {
            Logger.logApi("HcSystemRalmefenID generateId hashing failed: " + e);
        }
        // If hashing throws, the readable text itself becomes the key.
        return pre_hash;
    }

    public String getLocalLogin() {
        // Only null falls back to the configured default; an empty string is returned as it is.
        return this.localLogin == null ? BaseApplication.getConfig().getDefaultLogin() : this.localLogin;
    }

    public void setLocalLogin(String localLogin) {
        this.localLogin = localLogin;
        update();
    }

    public String getNameOrSerial() {
        // Falls back to the upper-cased serial when the name is null or empty; the result is null
        // if both are missing.
        return (getName() != null && !getName().equals("")) ? getName() : getHcSerial();
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
        update();
    }

    public void setInRemote(Boolean remote) {
        BaseApplication.logApi("System " + getHcSerial() + " set in remote: " + remote);
        // Unboxing means a null argument throws NullPointerException after the log line and before
        // the save.
        this.inRemote = remote.booleanValue();
        update();
    }

    public void setLocalLoginAndPassword(String localLogin, String localPassword) {
        this.localLogin = localLogin;
        this.localPassword = localPassword;
        update();
    }

    public void setRemoteToken(String remoteToken) {
        // Stored in prefs only; it is not a field of this object and is not part of its JSON.
        this.prefs.setRemoteToken(remoteToken);
    }

    public String getRemoteServer() {
        // Rebuilt and overwritten on each call from the current gateway URL and the upper-cased
        // serial.
        this.remoteServer = getEntrypointConfig().getDeviceGatewayUrl() + getHcSerial();
        return this.remoteServer;
    }

    public void setRemoteServer(String serverKey) {
        // The argument goes to prefs as a server key; the remoteServer field is left unchanged.
        this.prefs.setRemoteServerKey(serverKey);
        update();
    }

    public String getUser() {
        return this.prefs.getUser();
    }

    public void setUser(String user) {
        // All whitespace is removed first, so "a b " is stored as "ab"; the user is shared through
        // prefs rather than kept per system.
        this.prefs.setUser(user.replaceAll("\\s",""));
    }

    public String getGpsServer() {
        return this.prefs.getGpsServer();
    }

    public void setGpsServer(String user) {
        this.prefs.setGpsServer(user);
    }

    public Credentials createCredentialsForCamera(String transferType, String direct) {
        // Remote camera access uses the local login and password with the cloud access token.
        // Locally, the two arguments go into Credentials exactly as given.
        if (isInRemote()) {
            String accessToken = getCloudNode().getAccessToken();
            return new Credentials(getLocalLogin(), getLocalPassword(), accessToken);
        } else {
            return new Credentials(transferType, direct);
        }
    }

    private CloudNode getCloudNode() {
        return this.cloudNodeProvider.getCloudNode();
    }

    public String getLocalPassword() {
        // Same rule as getLocalLogin: only null falls back to the configured default.
        return this.localPassword == null ? BaseApplication.getConfig().getDefaultPassword() : this.localPassword;
    }

    public void setLocalPassword(String localPassword) {
        this.localPassword = localPassword;
        update();
    }

    public void setKey(String key) {
        // Does not call update, so the new key reaches storage only on the next update or
        // serialize.
        this.key = key;
    }

    public String toString() {
        // The password is masked as "***" when set; every other field, including the key, is
        // printed as it is.
        return "HcSystemRalmefenID{localLogin='" + this.localLogin + "', localPassword='" + (this.localPassword == null ? "null" : "***") + "', hcIp='" + getHcIp() + "', hcSerial='" + this.hcSerial + "', remoteServer='" + this.remoteServer + "', gpsServer='" + this.gpsServer + "', name='" + getName() + "', ssids=" + this.ssids + ", key='" + this.key + "', inRemote=" + this.inRemote + ", prefs=" + this.prefs + ", httpHelper=" + this.httpHelper + ", entrypointConfig=" + this.entrypointConfig + ", cloudNodeProvider=" + this.cloudNodeProvider + ", userPinService=" + this.userPinService + '}';
    }

    public void serialize() {
        BaseApplication.logCustom("HcSystem", "serializing: " + getSerializedName());
        // A system already known to ConnectionManager goes through update (put). A new one is
        // stored in prefs and added through addHcSystem instead.
        if (ConnectionManager.getInstance().containsHcSerial(this))
            update();
        else {
            this.prefs.putHcSystem(getSerializedName(), GsonProvider.getGson().toJson(this));
            ConnectionManager.getInstance().addHcSystem(this);
        }
    }

    public boolean isInAutoconnect() {
        Logger.logApiConnection("isInAutoconnect saved: " + this.prefs.getAutoconnectHcSystem());
        Logger.logApiConnection("isInAutoconnect current: " + getSerializedName());
        // Compares the saved autoconnect key with this system's key; for a fresh system this call
        // can generate the key.
        return this.prefs.getAutoconnectHcSystem().equals(getSerializedName());
    }

    public boolean isActiveServer() {
        return this.prefs.getActiveHcSystem().equals(getSerializedName());
    }

    public Credentials getCredentials() {
        // The token is fetched from the cloud node even in local mode, where an empty string is
        // sent instead.
        String accessToken = getCloudNode().getAccessToken();
        return new Credentials(getLocalLogin(), getLocalPassword(), isInRemote() ? accessToken : "");
    }

    public Credentials getCloudCredentials() {
        // All three parts come from the cloud node, not from this system's local fields.
        return new Credentials(getRemoteLogin(), getRemotePassword(), getCloudNode().getAccessToken());
    }

    public String getRemoteLogin() {
        return getCloudNode().getCloudLogin();
    }

    public String getRemotePassword() {
        return getCloudNode().getCloudPassword();
    }

    public boolean isHCL() {
        // True when the serial starts with "HCL", e.g. "hcl7" becomes "HCL7"; a null serial throws
        // NullPointerException.
        return getHcSerial().toUpperCase(Locale.US).startsWith("HCL");
    }

    public void setRemoteHcList(String hc_list) {
        // Upper-cased and kept in prefs only, without calling update.
        this.prefs.setRemoteHcList(hc_list.toUpperCase());
    }

    public boolean isInCurrentRemoteAccess() {
        List<RemoteHc> remoteHcs = this.prefs.getRalmefenIdDevices();
        // A null device list means no remote access. Matching uses equals against the upper-cased
        // serial, so only list entries already in upper case can match.
        if (remoteHcs != null)
            for (RemoteHc remoteHc : remoteHcs) {
                if (remoteHc.getHcSerial().equals(getHcSerial()))
                    return true;
            }
        return false;
    }

    public void updateFromTempHcSystem(HcSystem tempHc) {
        // Copied through the getters, so the temporary system's default login or password fills in
        // when its own values are null.
        this.localLogin = tempHc.getLocalLogin();
        this.localPassword = tempHc.getLocalPassword();
        // setHcIp already saves, so the following update writes the same state a second time.
        setHcIp(tempHc.getHcIp());
        update();
    }

    public boolean hasValidHcSerial() {
        // Checks the raw field, so a whitespace-only serial still counts as valid.
        return (this.hcSerial != null && !this.hcSerial.equals(""));
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        HcSystemRalmefenID that = (HcSystemRalmefenID) o;
        // Serials are compared upper-cased, so "abc" equals "ABC"; two systems without a serial
        // are equal too.
        return (this.hcSerial != null) ? getHcSerial().equals(that.getHcSerial()) : (that.hcSerial == null);
    }

    public boolean isAnalyticsSupported() {
        return this.isAnalyticsSupported;
    }

    public void setAnalyticsSupported(boolean analyticsSupported) {
        // Unlike setIsSuperuser this does not save, so the flag reaches storage only with the next
        // update.
        this.isAnalyticsSupported = analyticsSupported;
    }

    public boolean isUserRedirectingPorts() {
        // True when NetworkHelper classifies the stored IP as a public address.
        return NetworkHelper.isPublicAddress(getHcIp());
    }

    public boolean isPinConfigured() {
        Logger.logFingerPrint("isPinConfigured");
        // PINs are keyed by upper-cased serial and local login (with the default fallback), so
        // changing the login changes which PIN is found.
        return this.userPinService.hasServiceKey(getHcSerial(), getLocalLogin());
    }

    public String getPin() {
        Logger.logFingerPrint("getPin");
        return this.userPinService.getServiceKey(getHcSerial(), getLocalLogin());
    }

    public void setPin(String pin2) {
        Logger.logFingerPrint("setPin");
        this.userPinService.putServiceKey(getHcSerial(), getLocalLogin(), pin2);
    }

    public void addSSID(String ssid){
        // The set ignores a duplicate name, but update still runs and saves.
        ssids.add(ssid);
        update();
        Logger.logSsid("adding new SSID: " + ssid + " to HC: " + getNameOrSerial());
    }

    public boolean hasSSIDOnList(String ssid){
        Logger.logSsid("checking SSID: " + ssid + " in HC: " + getNameOrSerial() + " result: " + ssids.contains(ssid));
        return ssids.contains(ssid);
    }

    @Override
    public boolean isSuperuser() {
        return isSuperuser;
    }

    @Override
    public void setIsSuperuser(boolean isSuperuser) {
        this.isSuperuser = isSuperuser;
        // Saves right away, so the flag is kept in the stored JSON.
        this.update();
    }
}
