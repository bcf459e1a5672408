/*
 * Contract for one home controller system, used both to reach it and to keep its settings. It
 * builds command URLs and tracks whether access is local, by IP, or remote, by serial through a
 * gateway. It exposes local, cloud and camera credentials, and holds the PIN, SSID, analytics and
 * superuser data. update, serialize and getSerializedName cover storage under a per-system key.
 * Extending CredentialsProvider lets a system be passed wherever credentials are requested.
 */
package com.ralmefen.backend.model.hc_system;

import com.ralmefen.backend.api.Credentials;
import com.ralmefen.command.CredentialsProvider;

public interface HcSystem extends CredentialsProvider {
    /**
     * Returns a complete request URL; the shown implementation appends the command to getHc and
     * rewrites it first when in remote mode.
     */
    String buildUrl(String cmd);

    boolean isInRemote();

    String getHc();

    String getHcSerial();

    String getHcIp();

    void setHcIp(String ip);

    void setHcSerial(String hci);

    void update();

    String getSerializedName();

    String getLocalLogin();

    void setLocalLogin(String localLogin);

    String getRemotePassword();

    String getNameOrSerial();

    String getName();

    void setName(String name);

    void setInRemote(Boolean b);

    void setLocalLoginAndPassword(String localLogin, String localPassword);

    void setRemoteToken(String remoteToken);

    String getRemoteServer();

    void setRemoteServer(String remoteServer);

    String getUser();

    void setUser(String user);

    String getGpsServer();

    void setGpsServer(String s);

    Credentials createCredentialsForCamera(String cameraPlayerTransferType, String direct);

    String getLocalPassword();

    void setLocalPassword(String localPassword);

    void setKey(String key);

    void serialize();

    boolean isInAutoconnect();

    boolean isActiveServer();

    Credentials getCredentials();

    Credentials getCloudCredentials();

    String getRemoteLogin();

    boolean isHCL();

    void setRemoteHcList(String remote_hc_list);

    boolean isInCurrentRemoteAccess();

    /**
     * Copies connection details from a temporary system into this one and saves the result.
     */
    void updateFromTempHcSystem(HcSystem tempHc);

    boolean hasValidHcSerial();

    boolean isAnalyticsSupported();

    void setAnalyticsSupported(boolean b);

    boolean isUserRedirectingPorts();

    boolean isPinConfigured();

    String getPin();

    void setPin(String pin2);

    /**
     * Redeclared here; the shown implementation treats systems with the same serial, ignoring
     * case, as equal.
     */
    boolean equals(Object o);

    boolean isSuperuser();

    void setIsSuperuser(boolean b);

	String toString();
}
