/*
 * Obtains a client access token that belongs to no user and caches it on a node with an empty
 * login. fetchAccessToken returns the cached token while more than a minute of its lifetime is
 * left. Otherwise it runs an EmptyRequest through the given CloudAuthExecutor and passes the token
 * from the reply to the callback. The overridden setToken keeps only the access token and its
 * expiry. It schedules no refresh, stores no refresh token and saves nothing.
 */
package com.ralmefen.ralmefen_id.communication;

import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.auth.ApiClient;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.ralmefen_id.model.CloudEntrypointConfig;
import com.ralmefen.ralmefen_id.communication.auth.CloudAuthExecutor;
import com.ralmefen.ralmefen_id.communication.auth.request.EmptyRequest;
import com.ralmefen.logging.Logger;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientCloudNode extends CloudNode {

    public ClientCloudNode(String cloudLogin, String cloudPassword, String name, boolean isStaging, CloudPrefs cloudPrefs,
                           OauthTokenHelper cloudNodeOauthRefreshTokenHelper, CloudEntrypointConfig cloudEntrypointConfig,
                           ApiClient basicCommunication) {
        super(cloudLogin, cloudPassword, name, isStaging, cloudPrefs, cloudNodeOauthRefreshTokenHelper, cloudEntrypointConfig, basicCommunication);
    }

    /**
     * The callback gets the token string on both paths. The first call always fetches, because
     * accessTokenExpirationTs starts at 0 and the check below fails.
     */
    public void fetchAccessToken(CloudAuthExecutor cloudAuthExecutor, final ResponseCallback<String, ApiException> callback) {
            if (isClientTokenFresh()) {
                callback.onSuccess(accessToken);
            } else {
                updateClientToken(cloudAuthExecutor, callback);
            }
    }

    private boolean isClientTokenFresh() {
        // The 60-second margin counts a token as stale shortly before it expires. With now 1000
        // and expiry 1100, the check is 1060 < 1100, so the token is fresh. With expiry 1050 it is
        // stale.
        int nowTs = (int) (System.currentTimeMillis() / 1000) + 60;
        Logger.logDebug("token: is client access token fresh (plus 60) [" + nowTs + " / " + accessTokenExpirationTs + "]");

        return nowTs < accessTokenExpirationTs;
    }


    private void updateClientToken(CloudAuthExecutor cloudAuthExecutor, final ResponseCallback<String, ApiException> callback) {
        Logger.logDebug("updateClientToken...");
        // The node itself goes to the executor as the third argument. The inner callback updates
        // the node before it tells the caller, so the caller reads the new accessToken.
        cloudAuthExecutor.executeOn(
                new EmptyRequest(),
                new ResponseCallback<String, ApiException>() {
                    @Override
                    public void onSuccess(String data) {
                        onClientTokenReceived(data);
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        onClientTokenFailed(exception);
                    }

                    public void onClientTokenReceived(String data) {
                        Logger.logDebug("updateClientToken... success");

                        // Uses the override below. The callback receives the extracted access
                        // token.
                        setToken(data);
                        callback.onSuccess(accessToken);
                    }

                    public void onClientTokenFailed(ApiException exception) {
                        Logger.logDebug("updateClientToken... failure");

                        callback.onFailure(exception);
                    }
                }, this);
    }

    /**
     * Stores only the client access token and its expiration time.
     */
    @Override
    public void setToken(String tokenJson) {
        Logger.logDebug("CloudNode setToken");
        try {
            JSONObject tokenObject = new JSONObject(tokenJson);
            accessToken = tokenObject.getString("access_token");
            int expiresInThreshold = tokenObject.getInt("expires_in");

            // Expiry in epoch seconds on the device clock. With now at 1000 and expires_in at
            // 3600, it becomes 4600. No JWT claims are read here, unlike the parent's setToken.
            accessTokenExpirationTs = ((int) (System.currentTimeMillis() / 1000)) + expiresInThreshold;

            Logger.logDebug("CLIENT TOKEN received");
            Logger.logDebug("CLIENT TOKEN expire time: " + accessTokenExpirationTs + " " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(accessTokenExpirationTs * 1000L)));

        } catch (JSONException e) {
            Logger.logException(e);
        }


    }
}
