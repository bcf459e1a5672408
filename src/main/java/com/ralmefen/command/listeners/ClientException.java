/*
 * ApiException subtype that only passes its message to the base constructor.
 */
package com.ralmefen.command.listeners;

public class ClientException extends ApiException {
    public ClientException(String message) {
        super(message);
    }
}
