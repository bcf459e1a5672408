/*
 * Handler lookup that also lets handlers be registered into it.
 */
package com.ralmefen.command;

public interface MutableRequestHandlerRegistry extends RequestHandlerLookup {
    void register(RequestHandler<?, ?, ?, ?> handler);
}
