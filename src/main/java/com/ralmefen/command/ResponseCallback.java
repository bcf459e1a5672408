/*
 * Receives either a success result of type R or an error of type E.
 */
package com.ralmefen.command;

public interface ResponseCallback<R, E> {
    void onSuccess(R response);
    void onFailure(E error);
}
