/*
 * Callback that ignores both success and failure. RequestExecutor.execute uses it.
 */
package com.ralmefen.command;

public class EmptyResponseCallback<R, E> implements ResponseCallback<R, E> {

    @Override
    public void onSuccess(R response) {

    }

    @Override
    public void onFailure(E error) {

    }
}
