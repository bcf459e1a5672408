package com.ralmefen.dispatch.actions;

import com.ralmefen.dispatch.results.RemoteHc;
import com.ralmefen.command.Request2;

import java.util.List;

/**
 * Request for fetching list of remote HC systems.
 */
public class RemoteHcListRequest implements Request2<List<RemoteHc>>{

    /**
     * Carries no fields; its result type is a list of RemoteHc.
     */
    public RemoteHcListRequest() {

    }

}
