/*
 * Holds a base URL and derives the device gateway URL by appending a fixed path.
 */
package com.ralmefen.backend.api;

public class GatewayUrl {

    private String baseUrl;

    public GatewayUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Plain concatenation: a base of X gives X/deviceGateway/hc/, and a base that already ends in
     * a slash gives two slashes.
     */
    public String getDeviceGatewayUrl() {
        return baseUrl + "/deviceGateway/hc/";
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
