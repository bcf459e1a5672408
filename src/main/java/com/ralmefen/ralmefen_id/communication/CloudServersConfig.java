/*
 * Holds the entrypoints for the ID, API, asset and notification servers. CloudNode reads the ID
 * and API ones to build URLs.
 */
package com.ralmefen.ralmefen_id.communication;

/**
 * Stores entrypoints info
 */
public class CloudServersConfig {
    /**
     * Null until set. CloudNode.isConfigured treats a non-null value as configured.
     */
    private Entrypoint idEndpoints;
    private Entrypoint apiEndpoints;
    private Entrypoint assetEndpoints;
    private Entrypoint notificationEndpoints;

    public Entrypoint getIdEndpoints() {
        return idEndpoints;
    }

    public void setIdEndpoints(Entrypoint idEndpoints) {
        this.idEndpoints = idEndpoints;
    }

    public Entrypoint getApiEndpoints() {
        return apiEndpoints;
    }

    public void setApiEndpoints(Entrypoint apiEndpoints) {
        this.apiEndpoints = apiEndpoints;
    }

    public void setAssetEndpoints(Entrypoint assetEndpoints) {
        this.assetEndpoints = assetEndpoints;
    }

    public void setNotificationEndpoints(Entrypoint notificationEndpoints) {
        this.notificationEndpoints = notificationEndpoints;
    }
}
