/*
 * Sends OAuth token requests for a CloudNode, using either the password grant or the refresh-token
 * grant. Both post to the node's token URL with Basic auth built from the node's consumer
 * credentials. The callback gets the raw reply. getClaimExpiration reads the exp claim from a JWT
 * payload, which CloudNode.setToken uses to work out token lifetimes.
 */
package com.ralmefen.ralmefen_id.communication;

import android.util.Base64;

import com.ralmefen.command.ResponseCallback;
import com.ralmefen.j.http.HttpMethod;
import com.ralmefen.j.http.RestClient;
import com.ralmefen.j.http.UserAgent;
import com.ralmefen.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OauthTokenHelper {
    private RestClient restClient;

    public OauthTokenHelper(RestClient restClient) {
        this.restClient = restClient;
    }

    // CREDENTIALS

    public void getTokenUsingCredentials2(CloudNode node, ResponseCallback callback) {
        Logger.logDebug("CloudNodeOauthRefreshTokenHelper getTokenUsingCredentials()");
        // getTokenUrl needs the node's ID endpoints, so the node must be configured first.
        restClient.request(HttpMethod.POST, node.getTokenUrl(), callback, buildCredentialsBody(node), buildHeaders(node));
    }

    private Map<String, String> buildCredentialsBody(CloudNode node) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("grant_type", "password");
        parameters.put("username", node.getCredentials().getLocalUser());
        parameters.put("password", node.getCredentials().getLocalPassword());
        return parameters;
    }

    private Map<String, String> buildHeaders(CloudNode node) {
        Map<String, String> headers = new HashMap<>();
        // Basic scheme over key:secret. NO_WRAP keeps line breaks out of the Base64 header value.
        // getBytes uses the platform default charset.
        String auth = node.getCredentials().getConsumerKey() + ":" + node.getCredentials().getConsumerSecret();
        String base64 = Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
        headers.put("Authorization", "Basic " + base64);
        headers.put("User-Agent", UserAgent.getInstance().getAgentName());
        return headers;
    }

    // REFRESH

    public void getTokenUsingRefreshToken2(CloudNode node, ResponseCallback callback) {
        Logger.logDebug("CloudNodeOauthRefreshTokenHelper getTokenUsingRefreshToken()");
        restClient.request(HttpMethod.POST, node.getTokenUrl(), callback, buildRefreshBody(node), buildHeaders(node));
    }

    private Map<String, String> buildRefreshBody(CloudNode node) {
        Map<String, String> parameters = new HashMap<>();
        // Only the stored refresh token is sent. Login and password are not part of this body.
        parameters.put("grant_type", "refresh_token");
        parameters.put("refresh_token", node.getRefreshToken());
        return parameters;
    }

    /**
     * Returns the exp claim (epoch seconds) from the JWT payload, the second dot-separated
     * segment, decoded with the URL-safe Base64 alphabet that JWTs use.
     */
    public int getClaimExpiration(String jwt) throws UnsupportedEncodingException, JSONException {
        // A token without a second segment throws ArrayIndexOutOfBoundsException, which setToken
        // does not catch. A payload without exp throws JSONException.
        String[] split = jwt.split("\\.");
        byte[] decodedFeBytes = Base64.decode(split[1].getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
        String bodyJson = new String(decodedFeBytes, "UTF-8");

        JSONObject bodyJsonObject = new JSONObject(bodyJson);
        Logger.logDebug("claim body json: " + bodyJson);

        return bodyJsonObject.getInt("exp");
    }

}
