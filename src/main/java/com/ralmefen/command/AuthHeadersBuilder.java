/*
 * Builds the HTTP header map for a request from Credentials. buildHeaders first adds the
 * authorization headers chosen by buildAuthHeaders. It then passes the UUID header and the fixed
 * version header "2" through the subclass hook decorateHeaders and merges the result. Decorated
 * entries are merged last, so they replace any authorization header with the same name.
 */
package com.ralmefen.command;

import android.util.Base64;

import com.ralmefen.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class AuthHeadersBuilder {
    public HashMap<String, String> buildHeaders(Credentials credentials) {
        HashMap<String, String> headers = new HashMap<>();

        headers.putAll(buildAuthHeaders(credentials.getLocalUser(), credentials.getLocalPassword(), credentials.getToken()));

        HashMap<String, String> additionalHeaders = new HashMap<>();
        additionalHeaders.put("X-Ralmefen-UUID", credentials.getUuid());
        additionalHeaders.put("X-Ralmefen-Version", "2");
        headers.putAll(decorateHeaders(additionalHeaders));
        return headers;
    }

    /**
     * Subclass hook that gets the UUID and version headers. Whatever map it returns is merged into
     * the final headers as-is.
     */
    protected abstract Map<String, String> decorateHeaders(HashMap<String, String> additionalHeaders);

    /**
     * A non-empty token takes precedence over the local login. If the token and the local user are
     * both null or empty, the returned map is empty.
     */
    private Map<String, String> buildAuthHeaders(String localUser, String localPass, String token) {
        Map<String, String> headers = new HashMap<>();
        // With a token, the local login goes in a separate header next to the bearer. For example,
        // token "t" gives "Authorization: Bearer t".
        if (token != null && !token.equals("")) {
            headers.put("Authorization", ("Bearer " + token));
            putBasicAuth("X-Ralmefen-LocalUserAuth", localUser, localPass, headers);
            Logger.logApi("AUTHORIZATION HEADERS with bearer and X-Ralmefen-LocalUserAuth: " + localUser);
        } else if (localUser != null && !localUser.equals("")) {
            Logger.logApi("AUTHORIZATION HEADERS only local authorization");
            putBasicAuth("Authorization", localUser, localPass, headers);
        }
        return headers;
    }

    /**
     * The value is "Basic " plus the Base64 of "login:password" in UTF-8, kept on one line by
     * NO_WRAP. A null part becomes the text "null". If encoding throws, no header is added.
     */
    private void putBasicAuth(String headerName, String login, String password, Map<String, String> headers) {
        try {
            headers.put(headerName, ("Basic " + Base64.encodeToString((login + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null if the encoding call throws.
     */
    public String urlEncode(String postMessage) {
        String postMessageEncoded = null;

        try {
            postMessageEncoded = URLEncoder.encode(postMessage, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return postMessageEncoded;
    }
}
