/*
 * Keeps one Ralmefen ID session: login, access and refresh tokens with their expiry times, and the
 * server entrypoints used to build URLs. The node is stored as JSON under its serialized name
 * through CloudPrefs, and most state changes save it at once. updateToken chooses one of three
 * paths: return the still-fresh access token, refresh it with the refresh token (loading
 * entrypoints first if needed), or fail with a password-needed error. Every successful token reply
 * goes through setToken. setToken works out both expiry times, schedules an automatic renewal a
 * minute before the access token expires, and saves the node.
 */
package com.ralmefen.ralmefen_id.communication;

import android.os.Handler;

import com.ralmefen.command.CredentialsProvider;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.auth.ApiClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.command.listeners.CancelledException;
import com.ralmefen.command.listeners.HeaderException;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.ralmefen_id.model.CloudEntrypointConfig;
import com.ralmefen.ralmefen_id.model.GlobalApiErrorInterceptor;
import com.ralmefen.ralmefen_id.communication.auth.request.ToggleRequest;
import com.ralmefen.ralmefen_id.communication.entrypoint.EntryPointParser;
import com.ralmefen.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudNode implements CredentialsProvider {
    /**
     * The transient collaborators, which Gson leaves out by default, are not stored. A loaded node
     * must have them set again through the setters before it saves or talks to the server.
     */
    private transient CloudPrefs cloudPrefs;
    private transient OauthTokenHelper cloudNodeOauthRefreshTokenHelper;
    private transient CloudEntrypointConfig cloudEntrypointConfig;
    private transient ApiClient basicCommunication;
    private transient GlobalApiErrorInterceptor globalApiErrorInterceptor;

    private String cloudLogin;
    private transient String cloudPassword;
    private String name;
    private String serializedName;

    /**
     * Package-private so the subclass in this package can read and write it directly.
     */
    String accessToken = "";

    /**
     * The initializer also runs when a node is loaded through the no-arg constructor, so a loaded
     * node starts with empty entrypoints. isConfigured stays false until configure succeeds.
     */
    private transient CloudServersConfig cloudServersConfig = new CloudServersConfig();

    private boolean isStaging = false;
    private String refreshToken = "";

    /**
     * Both expiry values are epoch seconds held in an int. The value 0 means expired, so a fresh
     * node always counts as stale.
     */
    protected int accessTokenExpirationTs = 0;
    private int refreshTokenExpirationTs = 0;

    /**
     * Gson uses a no-arg constructor when one is present. Loaded nodes therefore come through
     * here, with every collaborator null.
     */
    public CloudNode() {
        Logger.logInfo("cloud node constructor 1");
    }

    public CloudNode(String cloudLogin, String cloudPassword, String name, boolean isStaging, CloudPrefs cloudPrefs,
                     OauthTokenHelper cloudNodeOauthRefreshTokenHelper, CloudEntrypointConfig cloudEntrypointConfig,
                     ApiClient basicCommunication) {
        Logger.logInfo("cloud node constructor 2");
        this.cloudLogin = cloudLogin;
        this.cloudPassword = cloudPassword;
        this.name = name;
        this.isStaging = isStaging;
        this.cloudPrefs = cloudPrefs;
        this.cloudNodeOauthRefreshTokenHelper = cloudNodeOauthRefreshTokenHelper;
        this.cloudEntrypointConfig = cloudEntrypointConfig;
        this.basicCommunication = basicCommunication;
    }

    public void setGlobalApiErrorInterceptor(GlobalApiErrorInterceptor globalApiErrorInterceptor) {
        this.globalApiErrorInterceptor = globalApiErrorInterceptor;
    }

    // cloud password
    public String getCloudPassword() {
        return cloudPassword;
    }

    public void setCloudPassword(String cloudPassword) {
        this.cloudPassword = cloudPassword;
    }

    /**
     * Saves at once, so cloudPrefs must already be set.
     */
    public void clearCloudPassword() {
        this.cloudPassword = "";
        update();
    }

    public void update() {
        Logger.logInfo("cloud node update() -> serialize()");
        serialize();
    }

    public void serialize() {
        Logger.logInfo("cloud node serialize()");
        cloudPrefs.saveNode(getSerializedName(), GsonProvider.getGson().toJson(this));
    }

    /**
     * The generated name is cached. A later setCloudLogin still saves under the old key.
     */
    public String getSerializedName() {
        if (serializedName == null || serializedName.equals("")) {
            serializedName = generateSerializedName();
        }
        return serializedName;
    }

    public void setSerializedName(String serializedName) {
        this.serializedName = serializedName;
    }

    /**
     * With name "user" and login "a@b" the key is "user_a@b". A null or empty login gives the
     * fixed fallback instead.
     */
    private String generateSerializedName() {
        String result = "GENERATED_DEFAULT";

        if (getCloudLogin() != null) {
            if (!getCloudLogin().equals("")) {
                result = getName() + "_" + getCloudLogin();
            }
        }

        return result;
    }

    public String getCloudLogin() {
        return cloudLogin;
    }

    public void setCloudLogin(String cloudLogin) {
        this.cloudLogin = cloudLogin;
        update();
    }

    public String getName() {
        return name;
    }

    /**
     * Needs API endpoints from a successful or fallback configure. Before that getApiEndpoints
     * returns null.
     */
    public String buildUrl(String append) {
        String url = cloudServersConfig.getApiEndpoints().buildUrl();
        return url + append;
    }

    public boolean hasRalmefenIdLogin() {
        return !(cloudLogin == null || cloudLogin.equals(""));
    }

    @Override
    public Credentials getCredentials() {
        return new Credentials(this.cloudPrefs.getCustomerKey(), this.cloudPrefs.getCustomerSecret(), cloudLogin, cloudPassword, accessToken);
    }

    /**
     * Only the ID endpoints are checked, because getTokenUrl needs nothing else.
     */
    public boolean isConfigured() {
        return cloudServersConfig.getIdEndpoints() != null;
    }

    /**
     * Needs a login and a non-empty refresh token. The refresh token's expiry is not checked here.
     */
    public boolean isRalmefenIDConfigured() {
        if (hasRalmefenIdLogin()) {
            if (refreshToken != null && refreshToken.length() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * serializedName is kept, so the cleared node replaces the saved session under the same key
     * (DEFAULT_CLOUD_NODE for the user node) and the logout survives a restart.
     */
    public void logOut() {
        cloudLogin = "";
        cloudPassword = "";
        name = "";

        // Both expiries drop to 0, so the next updateToken finds neither token usable and asks for
        // the password.
        resetRefreshToken();
        resetAccessToken();

        update();
    }

    public void configure(final ConfigureCallback callback) {
        Logger.logDebug("CloudNode configure");
        updateEntrypoints(callback);
    }

    private void updateEntrypoints(final ConfigureCallback callback) {
        ResponseCallback<CloudServersConfig, ApiException> configResponseCallback = new ResponseCallback<CloudServersConfig, ApiException>() {
            @Override
            public void onSuccess(CloudServersConfig data) {
                onEntrypointsLoaded(data);
            }

            @Override
            public void onFailure(ApiException exception) {
                onEntrypointsFailed(exception);
            }

            // The new config replaces the old one before onConfigured runs, so the callback can
            // build URLs right away.
            public void onEntrypointsLoaded(CloudServersConfig data) {
                changeCloudServersConfig(data);
                callback.onConfigured();
            }

            // On failure the default entrypoints are installed, so URL building still has
            // endpoints. The failure is still reported.
            public void onEntrypointsFailed(ApiException exception) {
                changeCloudServersConfig(getDefaultConfig());
                callback.onConfigureFailed(exception);
            }
        };

        // The request is built from the staging flag. A change made by setStaging takes effect
        // only on the next configure.
        basicCommunication.execute(new ToggleRequest(isStaging), configResponseCallback);
    }

    private void changeCloudServersConfig(CloudServersConfig data) {
        cloudServersConfig = data;
    }

    private CloudServersConfig getDefaultConfig() {
        return new EntryPointParser().createDefault(cloudEntrypointConfig);
    }

    public String getTokenUrl() {
        return buildIDUrl("/oauth/token");
    }

    /**
     * Needs non-null ID endpoints. updateToken checks isConfigured before it takes this path.
     */
    public String buildIDUrl(String append) {

        String url = cloudServersConfig.getIdEndpoints().buildUrl();

        return url + append;
    }

    // TOKENS

    public void updateToken(final ResponseCallback<String, ApiException> callback) {
        Logger.logDebug("token: updateToken");

        // A single timestamp feeds both checks. With now 1000, an access expiry of 1100 is fresh.
        // An access expiry of 900 with a refresh expiry of 5000 takes the refresh path. If both
        // have passed, the password is needed.
        int nowTs = (int) (System.currentTimeMillis() / 1000);
        if (isTokenFresh(nowTs)) {
            noNeedToUpdateToken(callback);

        } else if (canUpdateAccessTokenUsingRefreshToken(nowTs)) {
            if (isConfigured()) {
                updateAccessTokenUsingRefreshToken(callback);

            } else {
                // Entrypoints are loaded first because the refresh request posts to getTokenUrl,
                // which needs the ID endpoints.
                configure(new ConfigureCallback() {
                    @Override
                    public void onConfigured() {
                        updateAccessTokenUsingRefreshToken(callback);
                    }

                    @Override
                    public void onConfigureFailed(ApiException exception) {
                        callback.onFailure(exception);
                    }
                });
            }

        } else {
            userCredentialsNeeded(callback);
        }
    }

    private void noNeedToUpdateToken(ResponseCallback<String, ApiException> callback) {
        Logger.logDebug("token: updateToken: FRESH");

        callback.onSuccess(accessToken);
    }

    /**
     * The global interceptor is notified before the caller, so globalApiErrorInterceptor must have
     * been set.
     */
    private void userCredentialsNeeded(ResponseCallback<String, ApiException> callback) {
        Logger.logDebug("token: updateToken: update using credentials");

        String message = "Password is needed to proceed.";
        CancelledException exception = new CancelledException(message);

        // notify the global error interceptor
        globalApiErrorInterceptor.handleError(exception);

        callback.onFailure(exception);
    }

    private void updateAccessTokenUsingRefreshToken(final ResponseCallback<String, ApiException> callback) {
        Logger.logDebug("token: updateToken: update using refresh token");

        // The callback from the helper gets the raw JSON body of the token reply.
        cloudNodeOauthRefreshTokenHelper.getTokenUsingRefreshToken2(this, new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String data) {
                onTokenRefreshed(data);
            }

            @Override
            public void onFailure(ApiException exception) {
                onTokenRefreshFailed(exception);
            }

            public void onTokenRefreshed(String data) {
                Logger.logDebug("token: getTokenUsingRefreshToken onSuccess");

                // Stored first so the expiries are current when the caller continues. The callback
                // receives the access token string here, like the fresh path and getAccessToken.
                setToken(data);

                callback.onSuccess(accessToken);
            }

            public void onTokenRefreshFailed(ApiException exception) {
                Logger.logDebug("token: getTokenUsingRefreshToken onFailure");

                // notify the global error interceptor
                if (exception instanceof HeaderException) {
                    globalApiErrorInterceptor.handleError(exception);
                }

                callback.onFailure(exception);
            }
        });
    }

    /**
     * Schedules an automatic token update.
     *
     * @param delay delay in seconds
     */
    private void createAutoTokenUpdate(int delay) {
        // The no-argument Handler is tied to the Looper of the thread that calls setToken. When it
        // fires, the access token is inside its 60-second margin, so updateToken normally takes
        // the refresh path.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CloudNode.this.updateToken(new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String data) {
                        onTokenAutoUpdated(data);
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        onTokenAutoUpdateFailed(exception);
                    }

                    public void onTokenAutoUpdated(String data) {
                        Logger.logDebug("Token autoupdate success");
                    }

                    public void onTokenAutoUpdateFailed(ApiException exception) {
                        Logger.logDebug("Token autoupdate fail");
                    }
                });
            }
        }, delay * 1000);
    }

    private boolean isTokenFresh(int nowTs) {
        // With now 1000 the check is 1060 < accessTokenExpirationTs. A token that expires within
        // the next minute counts as stale.
        nowTs += 60; // default plus minute
        Logger.logDebug("token: is access token fresh (plus 60) [" + nowTs + " / " + accessTokenExpirationTs + "]");

        return nowTs < accessTokenExpirationTs;
    }

    private boolean canUpdateAccessTokenUsingRefreshToken(int nowTs) {
        // The same one-minute margin applies to the refresh token's expiry.
        nowTs += 60; // default plus minute
        Logger.logDebug("token: canUpdateAccessTokenUsingRefreshToken -> is refresh token fresh (plus 60) [" + nowTs + " / " + refreshTokenExpirationTs + "]");
        Logger.logDebug("token: canUpdateAccessTokenUsingRefreshToken -> is refresh token fresh (plus 60) [" + (nowTs < refreshTokenExpirationTs) + "]");

        return nowTs < refreshTokenExpirationTs;
    }

    // get and setters tokens

    public void getAccessToken(final ResponseCallback<String, ApiException> callback) {
        // Password grant with the node's own credentials. The node is updated through setToken
        // before the callback gets the access token.
        cloudNodeOauthRefreshTokenHelper.getTokenUsingCredentials2(this, new ResponseCallback<String, ApiException>() {
            @Override
            public void onSuccess(String data) {
                onTokenReceived(data);
            }

            @Override
            public void onFailure(ApiException exception) {
                onTokenFailed(exception);
            }

            public void onTokenReceived(String data) {
                Logger.logDebug("get Ralmefen ID token: onSuccess");

                setToken(data);
                callback.onSuccess(accessToken);
            }

            public void onTokenFailed(ApiException exception) {
                Logger.logDebug("get Ralmefen ID token: onFailure " + exception.getErrorMessage());
                callback.onFailure(exception);
            }
        });
    }

    public void setToken(String tokenJson) {
        Logger.logDebug("token: CloudNode setToken");
        int nowTs = (int) (System.currentTimeMillis() / 1000); // in sec
        try {
            JSONObject tokenObject = new JSONObject(tokenJson);
            accessToken = tokenObject.getString("access_token");
            // optString gives an empty string when the reply has no refresh_token.
            refreshToken = tokenObject.optString("refresh_token");

            Logger.logDebug("setToken: access token received");
            Logger.logDebug("setToken: refreshtoken received");

            int expiresInThreshold = tokenObject.getInt("expires_in");

            // These two claims are used only for their difference, so the refresh expiry follows
            // the server's relative lifetimes but is tied to the device clock.
            int accessClaimExpiration = this.cloudNodeOauthRefreshTokenHelper.getClaimExpiration(accessToken);
            int refreshClaimExpiration = this.cloudNodeOauthRefreshTokenHelper.getClaimExpiration(refreshToken);

            // If accessToken was already set and expires_in or a claim then fails to parse, the
            // catch below leaves the new token stored with the old expiry times.
            accessTokenExpirationTs = nowTs + expiresInThreshold;
            // Worked example: now 1000, expires_in 3600, so access expiry 4600. Access claim 5000
            // and refresh claim 91400 differ by 86400, so refresh expiry 91000.
            refreshTokenExpirationTs = accessTokenExpirationTs + (refreshClaimExpiration - accessClaimExpiration);

            Logger.logDebug("setToken expire time for accessToken: " + accessTokenExpirationTs + " " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(accessTokenExpirationTs * 1000L)));
            Logger.logDebug("setToken expire time for refreshToken: " + refreshTokenExpirationTs + " " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(refreshTokenExpirationTs * 1000L)));

            nowTs = (int) (System.currentTimeMillis() / 1000); // in sec
            // The clock is read again after parsing. Continuing the example with now still 1000,
            // the renewal runs after 4600 - 60 - 1000 = 3540 seconds.
            createAutoTokenUpdate(accessTokenExpirationTs - 60 - nowTs); // minute earlier then token expiration.
            // The tokens and expiries are saved so the session survives a restart.
            update();

        } catch (JSONException | UnsupportedEncodingException e) {
            Logger.logDebug("token: setToken ERROR!");
            Logger.logException(e);
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void resetRefreshToken() {
        Logger.logDebug("token: resetTokens()");

        refreshToken = "";

        refreshTokenExpirationTs = 0;
    }

    public void resetAccessToken() {
        Logger.logDebug("token: resetAccessToken()");

        // The text is kept with a prefix, and the zero expiry makes isTokenFresh fail.
        accessToken = "BROKEN_" + accessToken;
        accessTokenExpirationTs = 0;
    }

    public void setStaging(boolean staging) {
        // Only the flag is saved. The entrypoints already loaded stay until configure runs again.
        isStaging = staging;

        update();
    }

    public void setCloudPrefs(CloudPrefs prefs) {
        this.cloudPrefs = prefs;
    }

    public void setCloudNodeOauthRefreshTokenHelper(OauthTokenHelper helper) {
        this.cloudNodeOauthRefreshTokenHelper = helper;
    }

    public void setCloudEntrypointConfig(CloudEntrypointConfig cloudEntrypointConfig) {

        this.cloudEntrypointConfig = cloudEntrypointConfig;
    }

    public void setBasicCommunication(ApiClient basicCommunication) {
        this.basicCommunication = basicCommunication;
    }

    @Override
    public String toString() {
        return "CloudNode{" +
                "ACCESS_TOKEN='" + "access_token" + '\'' +
                ", REFRESH_TOKEN='" + "refresh_token" + '\'' +
                ", cloudLogin='" + cloudLogin + '\'' +
                ", cloudPassword='" + cloudPassword + '\'' +
                ", name='" + name + '\'' +
                ", serializedName='" + serializedName + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", accessTokenExpirationTs=" + accessTokenExpirationTs +
                ", refreshTokenExpirationTs=" + refreshTokenExpirationTs +
                '}';
    }

    /**
     * configure reports through exactly one of these methods once the entrypoint request answers.
     */
    public interface ConfigureCallback {
        void onConfigured();

        void onConfigureFailed(ApiException e);
    }
}
