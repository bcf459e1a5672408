package com.ralmefen.ralmefen_id.model;

import java.net.URI;

/**
 * Identity of this app installation towards the cloud, and the cloud hosts used when the
 * entrypoint configuration cannot be fetched (EntryPointParser.createDefault): the hosts of the
 * settings that point the app at the cloud, ralmefen.cloud.entrypoint and ralmefen.cloud.gateway.
 */
public class CloudEntrypointConfig {
    private static final String ENTRYPOINT = "ralmefen.cloud.entrypoint";
    private static final String GATEWAY = "ralmefen.cloud.gateway";

    private final String appId;
    private final String appVersion;
    private final String deviceId;
    private final String deviceName;

    public CloudEntrypointConfig(String appId, String appVersion, String deviceId, String deviceName) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
    }

    public String getIdHost() {
        return host(ENTRYPOINT);
    }

    public String getApiHost() {
        return host(GATEWAY);
    }

    public String getAssetHost() {
        return host(GATEWAY);
    }

    public String getNotificationAddress() {
        return host(ENTRYPOINT);
    }

    /** The host of a setting; with no gateway set, the gateway is where the entrypoint is. */
    private static String host(String setting) {
        String entrypoint = System.getProperty(ENTRYPOINT, "https://entrypoint.cloud.example");
        return URI.create(System.getProperty(setting, entrypoint)).getHost();
    }

    @Override
    public String toString() {
        return "CloudEntrypointConfig{" +
                "appId='" + appId + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                '}';
    }
}
