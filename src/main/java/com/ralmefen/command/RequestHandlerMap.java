/*
 * Handler registry keyed by exact request class. Lookup uses request.getClass(), so a handler
 * registered under a supertype does not match a subclass instance. Registering a second handler
 * for the same class replaces the first.
 */
package com.ralmefen.command;

import java.util.HashMap;
import java.util.Map;

public class RequestHandlerMap implements MutableRequestHandlerRegistry {
    private final Map<Class<? extends Request2<?>>, RequestHandler<?, ?, ?, ?>> handlers;

    public RequestHandlerMap() {
        this.handlers = new HashMap<>(100);
    }

    @Override
    public <A extends Request2<R>, S, R, E> RequestHandler<A, S, R, E> findHandler(A request) {
        return (RequestHandler<A, S, R, E>) handlers.get(request.getClass());
    }

    @Override
    public void register(RequestHandler<?, ?, ?, ?> handler) {
        handlers.put(handler.getRequestClass(), handler);
    }
}
