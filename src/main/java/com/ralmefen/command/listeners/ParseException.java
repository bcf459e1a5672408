/*
 * ApiException subtype adding nothing beyond the message passed to the base class.
 */
package com.ralmefen.command.listeners;

public class ParseException extends ApiException {
    public ParseException(String message) {
        super(message);
    }
}
