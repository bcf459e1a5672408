package com.ralmefen.ralmefen_id.model;

/**
 * Identity of this app installation towards the cloud, and the cloud hosts used when the
 * entrypoint configuration cannot be fetched (EntryPointParser.createDefault).
 */
public class CloudEntrypointConfig {
    private static final String DEFAULT_ID_HOST = "id.cloud.example";
    private static final String DEFAULT_API_HOST = "api.cloud.example";
    private static final String DEFAULT_ASSET_HOST = "assets.cloud.example";
    private static final String DEFAULT_NOTIFICATION_ADDRESS = "notifications.cloud.example";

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
        return DEFAULT_ID_HOST;
    }

    public String getApiHost() {
        return DEFAULT_API_HOST;
    }

    public String getAssetHost() {
        return DEFAULT_ASSET_HOST;
    }

    public String getNotificationAddress() {
        return DEFAULT_NOTIFICATION_ADDRESS;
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
