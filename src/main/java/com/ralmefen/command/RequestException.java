/*
 * Base checked exception for failures while dispatching a request.
 */
package com.ralmefen.command;

public class RequestException extends Exception {
}
