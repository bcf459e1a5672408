/*
 * Dispatches a request to the handler found in the subclass-supplied lookup, and that handler
 * reports through the callback. executeSafely and execute catch RequestException, including
 * MissingHandlerException when the lookup returns null. They only print its stack trace, so the
 * caller gets no callback in that case. execute passes a callback that discards results.
 */
package com.ralmefen.command;

public abstract class RequestExecutor {
    public <A extends Request2<R>, S, R, E> void executeSafely(A request, S store, ResponseCallback<R, E> callback) {
        try {
            dispatch(request, store, callback);
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }

    protected <A extends Request2<R>, S, R, E> void dispatch(A request, S store, ResponseCallback<R, E> callback) throws RequestException {
        RequestHandler<A, S, R, E> handler = requireHandler(request);
        handler.handle(request, store, callback);
    }

    private <A extends Request2<R>, S, R, E> RequestHandler<A, S, R, E> requireHandler(A request) throws MissingHandlerException {
        RequestHandler<A, S, R, E> handler = handlerRegistry().findHandler(request);
        if (handler == null) {
            throw new MissingHandlerException(request);
        }
        return handler;
    }

    public <A extends Request2, S> void execute(A request, S store) {
        try {
            dispatch(request, store, new EmptyResponseCallback());
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }

    protected abstract RequestHandlerLookup handlerRegistry();
}
