package com.ralmefen.backend.app2;

import com.ralmefen.backend.api.Credentials;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.ralmefen_id.communication.CloudNode;

/**
 * The app's registry of saved controllers (the members inherited from HcSystemRepository: getHcSystem,
 * getSavedServers, addHcSystem, removeHcSystem, setAutoConnectHc, findHcSystemBySerial,
 * containsHcSerial, putHcSystem, hasSavedSystems) and the one active controller. It is an HcSystem
 * itself: every HcSystem call is passed to the active system, so request handlers given
 * getInstance() as their target always reach the system chosen last.
 * <p>
 * The one instance is the one HcSystemRepository.getInstance() holds, so both names share one cache.
 */
public class ConnectionManager extends HcSystemRepository implements HcSystem {

    private HcSystem currentSystem;
    private boolean currentSystemResolved;

    protected ConnectionManager() {}

    public static ConnectionManager getInstance() {
        return (ConnectionManager) HcSystemRepository.getInstance();
    }

    /**
     * The active system: the one set by setCurrentSystem or connectToHc, else, until one of those
     * runs, the saved system to connect to at start (getHcSystemToConnect: the one known on this
     * Wi-Fi when connecting by SSID is on, else the auto-connect one). Null when none is saved.
     */
    public static HcSystem getCurrentSystem() {
        return getInstance().resolveCurrentSystem();
    }

    private synchronized HcSystem resolveCurrentSystem() {
        if (!currentSystemResolved) {
            currentSystemResolved = true;
            currentSystem = hasSavedSystems() ? getHcSystemToConnect() : null;
        }
        return currentSystem;
    }

    public synchronized void setCurrentSystem(HcSystem system) {
        currentSystemResolved = true;
        currentSystem = system;
    }

    @Override
    public void connectToHc(String name) {
        super.connectToHc(name);
        setCurrentSystem(getHcSystem(name));
    }

    /**
     * Keeps the active system in step when a saved one is dropped.
     */
    @Override
    public void removeHcSystem(String name) {
        HcSystem current = getCurrentSystem();
        super.removeHcSystem(name);
        if (current != null && name != null && name.equals(current.getSerializedName())) {
            setCurrentSystem(null);
        }
    }

    /**
     * Records whether the remote login holds (Prefs.isLoggedIn reads it back).
     */
    public void setLoggedIn(boolean loggedIn) {
        ServiceLocator.getInstance().getPrefs().setLoggedIn(loggedIn);
    }

    private HcSystem active() {
        return getCurrentSystem();
    }

    @Override
    public String buildUrl(String cmd) {
        return active().buildUrl(cmd);
    }

    /**
     * False while no controller is active (BaseActivity.autoConnect clears it for the attempt, and
     * a failed attempt reports this flag).
     */
    @Override
    public boolean isInRemote() {
        return active() != null && active().isInRemote();
    }

    @Override
    public String getHc() {
        return active().getHc();
    }

    @Override
    public String getHcSerial() {
        return active().getHcSerial();
    }

    @Override
    public String getHcIp() {
        return active().getHcIp();
    }

    @Override
    public void setHcIp(String ip) {
        active().setHcIp(ip);
    }

    @Override
    public void setHcSerial(String hci) {
        active().setHcSerial(hci);
    }

    @Override
    public void update() {
        active().update();
    }

    @Override
    public String getSerializedName() {
        return active().getSerializedName();
    }

    @Override
    public String getLocalLogin() {
        return active().getLocalLogin();
    }

    @Override
    public void setLocalLogin(String localLogin) {
        active().setLocalLogin(localLogin);
    }

    @Override
    public String getRemotePassword() {
        return active().getRemotePassword();
    }

    @Override
    public String getNameOrSerial() {
        return active().getNameOrSerial();
    }

    @Override
    public String getName() {
        return active().getName();
    }

    @Override
    public void setName(String name) {
        active().setName(name);
    }

    @Override
    public void setInRemote(Boolean b) {
        active().setInRemote(b);
    }

    @Override
    public void setLocalLoginAndPassword(String localLogin, String localPassword) {
        active().setLocalLoginAndPassword(localLogin, localPassword);
    }

    @Override
    public void setRemoteToken(String remoteToken) {
        active().setRemoteToken(remoteToken);
    }

    @Override
    public String getRemoteServer() {
        return active().getRemoteServer();
    }

    @Override
    public void setRemoteServer(String remoteServer) {
        active().setRemoteServer(remoteServer);
    }

    @Override
    public String getUser() {
        return active().getUser();
    }

    @Override
    public void setUser(String user) {
        active().setUser(user);
    }

    @Override
    public String getGpsServer() {
        return active().getGpsServer();
    }

    @Override
    public void setGpsServer(String s) {
        active().setGpsServer(s);
    }

    @Override
    public Credentials createCredentialsForCamera(String cameraPlayerTransferType, String direct) {
        return active().createCredentialsForCamera(cameraPlayerTransferType, direct);
    }

    @Override
    public String getLocalPassword() {
        return active().getLocalPassword();
    }

    @Override
    public void setLocalPassword(String localPassword) {
        active().setLocalPassword(localPassword);
    }

    @Override
    public void setKey(String key) {
        active().setKey(key);
    }

    @Override
    public void serialize() {
        active().serialize();
    }

    @Override
    public boolean isInAutoconnect() {
        return active().isInAutoconnect();
    }

    @Override
    public boolean isActiveServer() {
        return active().isActiveServer();
    }

    @Override
    public Credentials getCredentials() {
        return active().getCredentials();
    }

    /**
     * The signed-in cloud account's, as every system gives them: they need no active controller
     * (the cloud's controller list loads while autoConnect has none set).
     */
    @Override
    public Credentials getCloudCredentials() {
        CloudNode node = ServiceLocator.getInstance().getCloudNodeProvider().getCloudNode();
        return new Credentials(node.getCloudLogin(), node.getCloudPassword(), node.getAccessToken());
    }

    @Override
    public String getRemoteLogin() {
        return active().getRemoteLogin();
    }

    @Override
    public boolean isHCL() {
        return active().isHCL();
    }

    @Override
    public void setRemoteHcList(String remote_hc_list) {
        active().setRemoteHcList(remote_hc_list);
    }

    @Override
    public boolean isInCurrentRemoteAccess() {
        return active().isInCurrentRemoteAccess();
    }

    @Override
    public void updateFromTempHcSystem(HcSystem tempHc) {
        active().updateFromTempHcSystem(tempHc);
    }

    @Override
    public boolean hasValidHcSerial() {
        return active().hasValidHcSerial();
    }

    @Override
    public boolean isAnalyticsSupported() {
        return active().isAnalyticsSupported();
    }

    @Override
    public void setAnalyticsSupported(boolean b) {
        active().setAnalyticsSupported(b);
    }

    @Override
    public boolean isUserRedirectingPorts() {
        return active().isUserRedirectingPorts();
    }

    @Override
    public boolean isPinConfigured() {
        return active().isPinConfigured();
    }

    @Override
    public String getPin() {
        return active().getPin();
    }

    @Override
    public void setPin(String pin2) {
        active().setPin(pin2);
    }

    @Override
    public boolean isSuperuser() {
        return active().isSuperuser();
    }

    @Override
    public void setIsSuperuser(boolean b) {
        active().setIsSuperuser(b);
    }

    @Override
    public String toString() {
        return "ConnectionManager{current=" + currentSystem + "}";
    }
}
