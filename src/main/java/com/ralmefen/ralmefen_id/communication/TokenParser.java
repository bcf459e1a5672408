/*
 * Reads the part of a dot-separated token between its first and last dots, decodes it as URL-safe
 * Base64 and maps the UTF-8 JSON onto TokenPayload with Gson.
 */
package com.ralmefen.ralmefen_id.communication;

import android.util.Base64;

import com.ralmefen.commons.json.GsonProvider;

import java.io.UnsupportedEncodingException;

public class TokenParser {
    // Decodes the payload section (between the dots) of the token
    public TokenPayload parse(String token) {
        // With only one dot, indexOf and lastIndexOf are the same, so the substring is empty; with
        // no dot, substring gets -1 and throws.
        byte[] bytes = Base64.decode(token.substring(token.indexOf("."), token.lastIndexOf(".")), Base64.URL_SAFE);

        try {
            // UTF-8 is a charset every Java platform must support, so the null return below is
            // reached only if this exception is thrown.
            return GsonProvider.getGson().fromJson(new String(bytes, "UTF-8"), TokenPayload.class);
        } catch (UnsupportedEncodingException e) {
        }

        return null;
    }
}
