/*
 * Gives RequestExecutor its handler registry by returning the lookup passed in at construction.
 * Subclasses such as RefreshTokenAuthenticator share this lookup.
 */
package com.ralmefen.ralmefen_id.communication.auth;

import com.ralmefen.command.CredentialsProvider;
import com.ralmefen.command.RequestExecutor;
import com.ralmefen.command.RequestHandlerLookup;
import com.ralmefen.command.ValueProvider;

public class AuthenticatorBase extends RequestExecutor {
    private final RequestHandlerLookup client;
    private final ValueProvider<CredentialsProvider> listener;

    /**
     * The raw ValueProvider parameter is stored in a typed field through an unchecked conversion.
     */
    public AuthenticatorBase(RequestHandlerLookup client, ValueProvider listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    protected RequestHandlerLookup handlerRegistry() {
        return client;
    }
}
