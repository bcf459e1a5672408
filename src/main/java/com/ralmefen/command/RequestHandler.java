/*
 * Handles one request class, given a store, and reports through a callback.
 */
package com.ralmefen.command;

public interface RequestHandler<A extends Request2<R>, S, R, E> {
    Class<A> getRequestClass();
    void handle(A request, S store, ResponseCallback<R, E> callback);
}
