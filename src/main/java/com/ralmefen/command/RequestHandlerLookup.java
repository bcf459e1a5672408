/*
 * Finds a request's handler; RequestExecutor treats a null result as missing.
 */
package com.ralmefen.command;

public interface RequestHandlerLookup {
    <A extends Request2<R>, S, R, E> RequestHandler<A,S,R,E> findHandler(A request);
}
