/*
 * Carries one email; toJson writes it as {"email": …}, quoted and escaped by JSONObject.quote.
 */
package com.ralmefen.ralmefen_id.communication.auth.request;

import com.ralmefen.command.Request2;

import org.json.JSONObject;

public class EmailRequest implements Request2<String> {
    private String email;

    public EmailRequest(String email) {
        this.email = email;
    }

    public String toJson() {
        return "{\"email\": "+JSONObject.quote(email)+"}";
    }
}
