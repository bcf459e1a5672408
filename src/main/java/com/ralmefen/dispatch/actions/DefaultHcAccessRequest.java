package com.ralmefen.dispatch.actions;

/**
 * Access request without an access token.
 */
public class DefaultHcAccessRequest extends HcAccessRequest {
    /**
     * Protected, so only subclasses or this package can create it.
     */
    protected DefaultHcAccessRequest() {
        super(null);
    }
}
