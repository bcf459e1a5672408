/*
 * Builds request URLs and default headers for controller calls. A local target only gets an http
 * scheme added. A remote target becomes a proxy URL under the cloud base from
 * ConnectionManager.getHc(), with credentials embedded and the target URL-encoded twice.
 * decorateHeaders merges fixed headers with the caller's.
 */
package com.ralmefen.backend.api;

import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.helpers.UiUtils;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.AuthHeadersBuilder;
import com.ralmefen.j.http.UserAgent;

import java.util.HashMap;
import java.util.Map;

public class HcUrlBuilder extends AuthHeadersBuilder {
    public HcUrlBuilder() {
    }

    /**
     * Removes every occurrence of either scheme anywhere in the string, not only at the start.
     */
    public static String stripScheme(String url) {
        return url.replaceAll("https://", "").replaceAll("http://", "");
    }

    public String buildUrl(String url, String username, String password, HcSystem hc) {
        // Remote mode takes priority. A local URL that already starts with "http" (which includes
        // "https") is left unchanged.
        if(hc.isInRemote()) {
            url = this.buildAuthHeaders(url, username, password);
        } else if (!url.startsWith("http")) {
            url = "http://" + url;
        }

        return url;
    }

    /**
     * Maps a controller API path (such as "/api/devices") for the remote route. The cloud gateway
     * serves the controller's own paths under the base getHc() returns in remote mode
     * (".../deviceGateway/hc/SERIAL"), so the path is kept and only given its leading slash.
     */
    public String buildRemoteCommand(String command) {
        return command.startsWith("/") ? command : "/" + command;
    }

    String buildAuthHeaders(String url, String username, String password) {
        String urlBeginning = this.buildCredentials(username, password);
        String remoteProxy = this.applyScheme(urlBeginning, url);
        // remoteProxy is encoded once inside the query, then the whole "proxy?url=…" string is
        // encoded again after "/api/".
        return ConnectionManager.getInstance().getHc() + "/api/" + urlEncode("proxy?url=" + urlEncode(remoteProxy));
    }

    private String buildCredentials(String username, String password) {
        String preFix = "";
        // No credentials are added when the username is null or empty, or when the password is
        // null.
        if(username != null && !username.equals("") && password != null) {
            preFix = urlEncode(username) + ":" + urlEncode(password) + "@";
        }

        return preFix;
    }

    private String applyScheme(String urlBeginning, String urlEnd) {
        String scheme = "http://";
        if(urlEnd.startsWith("http://")) {
            scheme = "http://";
            urlEnd = urlEnd.replace("http://", "");
        }

        if(urlEnd.startsWith("https://")) {
            scheme = "https://";
            urlEnd = urlEnd.replace("https://", "");
        }

        return scheme + urlBeginning + urlEnd;
    }

    @Override
    protected Map<String, String> decorateHeaders(HashMap<String, String> headers) {
        Map<String, String> decorate = new HashMap<>();
        decorate.put("Connection", "keep-alive");
        decorate.put("User-Agent", UserAgent.getInstance().getAgentName());
        decorate.put("Accept-Charset", "UTF-8");
        decorate.put("Accept-Language", UiUtils.getSystemLanguage());
        // The caller's headers are added last, so they override the defaults on equal keys.
        decorate.putAll(headers);
        return decorate;
    }
}
