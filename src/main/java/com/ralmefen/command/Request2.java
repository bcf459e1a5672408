/*
 * Marker type for a request whose handler reports results of type R.
 */
package com.ralmefen.command;

public interface Request2<R> {
}
