/*
 * Immutable pair of a connection type and a tag, fixed at construction; only the connection type
 * has a getter.
 */
package com.ralmefen.backend.api;

import com.ralmefen.backend.api.connection.ConnectionStrategy.ConnectionType;

public class ApiRequest {

    private ConnectionType request;

    private String tag;

    public ApiRequest(ConnectionType request, String tag) {

        this.request = request;
        this.tag = tag;
    }

    public ConnectionType getRequest() {
        return request;
    }
}
