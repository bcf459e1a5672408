package com.ralmefen.backend.app;

/**
 * Build-time switches of the app: logging, stack traces, test features and the local login that an
 * empty system falls back to. A release build keeps the defaults; the Application may set others
 * through ServiceLocator.setConfig during setupComponents.
 */
public class AppConfig {

    private boolean loggingEnabled;
    private boolean stackTraceEnabled;
    private boolean enabled;
    private boolean live = true;
    private boolean debugMode;
    private boolean devMode;
    private boolean defaultDevices;
    private String defaultLogin = "";
    private String defaultPassword = "";

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public AppConfig setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
        return this;
    }

    public boolean isStackTraceEnabled() {
        return stackTraceEnabled;
    }

    public AppConfig setStackTraceEnabled(boolean stackTraceEnabled) {
        this.stackTraceEnabled = stackTraceEnabled;
        return this;
    }

    /**
     * Test features: every controller version is treated as supporting custom images, and GPS
     * fixes are also written to LocationLog.txt.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Live builds report to the live analytics properties, others to the test ones.
     */
    public boolean isLive() {
        return live;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public AppConfig setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public boolean isDevMode() {
        return devMode;
    }

    /**
     * Whether the home data gets the built-in swipe and panic-button devices added.
     */
    public boolean hasDefaultDevices() {
        return defaultDevices;
    }

    public String getDefaultLogin() {
        return defaultLogin;
    }

    public String getDefaultPassword() {
        return defaultPassword;
    }
}
