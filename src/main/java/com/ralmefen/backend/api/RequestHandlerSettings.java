/*
 * Pairs a relative API URL with its HTTP method, built by RequestHandlers.create and read through
 * getters; toString prints both fields.
 */
package com.ralmefen.backend.api;

public class RequestHandlerSettings {
    private String url;
    private RequestHandlers.HttpMethod requestType;

    public RequestHandlerSettings(String url, RequestHandlers.HttpMethod requestType) {
        this.url = url;
        this.requestType = requestType;
    }

    public String getUrl() {
        return url;
    }

    public RequestHandlers.HttpMethod getRequestType() {
        return requestType;
    }

    @Override
    public String toString() {
        return "RequestHandlerSettings{" +
                "url='" + url + '\'' +
                ", requestType=" + requestType +
                '}';
    }
}
