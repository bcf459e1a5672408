/*
 * Push action whose execute does nothing; the fallback when no other action matches.
 */
package com.ralmefen.backend.helpers.push;

public class NoOpPushAction implements PushAction {
    @Override
    public void execute() {
        // no operation
    }
}
