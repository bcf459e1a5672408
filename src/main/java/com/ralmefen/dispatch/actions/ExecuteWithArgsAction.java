/*
 * Passes a scene id, pin and arguments unchanged to ItemsRequest.
 */
package com.ralmefen.dispatch.actions;

public class ExecuteWithArgsAction extends ItemsRequest {

    public ExecuteWithArgsAction(Integer sceneId, String pin, String... args) {
        super(sceneId, pin, args);
    }
}
