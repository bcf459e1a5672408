package com.ralmefen.commons;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form parameters as they go into an x-www-form-urlencoded body, e.g. "grant_type=password&username=a%40b".
 * Used to log the body of a form request.
 */
public class FormData {
    private final Map<String, String> params;

    public FormData(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public String toString() {
        if (params == null) {
            return "";
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return body.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
