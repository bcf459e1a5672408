package com.ralmefen.hc_wizard;

/**
 * Thrown when a response body reports a 403 (forbidden).
 */
public class AuthForbiddenException extends Exception{
}
