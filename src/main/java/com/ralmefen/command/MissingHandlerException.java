/*
 * Thrown when no handler is found for a request; it keeps that request.
 */
package com.ralmefen.command;

public class MissingHandlerException extends RequestException {
    Request2 request;

    public MissingHandlerException(Request2 request) {
        this.request = request;
    }
}
