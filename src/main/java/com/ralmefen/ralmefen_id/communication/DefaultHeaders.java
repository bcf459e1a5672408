/*
 * Builds request headers from four defaults: a keep-alive connection, the app's user agent, a
 * UTF-8 charset and the device language. The headers passed in are then copied on top, so a
 * caller's header with the same name replaces the default.
 */
package com.ralmefen.ralmefen_id.communication;

import com.ralmefen.command.AuthHeadersBuilder;
import com.ralmefen.j.http.UserAgent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DefaultHeaders extends AuthHeadersBuilder {
    @Override
    protected Map<String, String> decorateHeaders(HashMap<String, String> headers) {
        Map<String, String> default_headers = new HashMap<>();
        default_headers.put("Connection", "keep-alive");
        default_headers.put("User-Agent", UserAgent.getInstance().getAgentName());
        default_headers.put("Accept-Charset", "UTF-8");
        default_headers.put("Accept-Language", currentLanguage());
        // This copy is done last, after the defaults, so that the caller's entries overwrite them.
        default_headers.putAll(headers);

        return default_headers;
    }

    public static String currentLanguage() {
        // Gives the language code of the default locale only, for example "en", with no country
        // part.
        return Locale.getDefault().getLanguage();
    }
}
