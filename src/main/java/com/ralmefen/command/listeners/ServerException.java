/*
 * ApiException subtype whose constructor just forwards the message to the base class.
 */
package com.ralmefen.command.listeners;

public class ServerException extends ApiException {
    public ServerException(String message) {
        super(message);
    }
}
