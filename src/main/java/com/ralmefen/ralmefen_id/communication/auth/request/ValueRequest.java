/*
 * Holds a single string, passed in as the new email, for a request whose result is
 * UserEmailVerification.
 */
package com.ralmefen.ralmefen_id.communication.auth.request;

import com.ralmefen.command.Request2;
import com.ralmefen.ralmefen_id.communication.account.UserEmailVerification;

public class ValueRequest implements Request2<UserEmailVerification> {
    private String value;

    public ValueRequest(String newEmail) {
        this.value = newEmail;
    }

    public String getValue() {
        return value;
    }
}
