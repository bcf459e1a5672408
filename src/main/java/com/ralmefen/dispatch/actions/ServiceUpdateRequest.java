package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;

/**
 * Starts a firmware update from the current version to the target version.
 */
public class ServiceUpdateRequest implements Request2<String> {
    private String currentVersion;
    private String targetVersion;

    public ServiceUpdateRequest(String currentVersion, String targetVersion) {
        this.currentVersion = currentVersion;
        this.targetVersion = targetVersion;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getTargetVersion() {
        return targetVersion;
    }
}
