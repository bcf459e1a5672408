/*
 * Holds request tags and fixed timeout values; only the slow-network flag can change after
 * construction, through the constructor or setSlowNetwork, and it picks what getTimeout returns.
 */
package com.ralmefen.j.http;

public class RequestSettings {
    private String imageTag = "IMAGE_TAG";
    private String requestTag = "REQUEST";
    private int connectTimeout = 5000;
    private int readTimeout = 10000;
    private int longTimeout = 30000;
    private int shortTimeout = 3000;
    private int slowTimeout = 10000;
    private boolean slowNetwork = false;

    public RequestSettings() {

    }

    public RequestSettings(boolean isSlowNetwork) {
        this.slowNetwork = isSlowNetwork;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getLongTimeout() {
        return longTimeout;
    }

    /**
     * Example: with slowNetwork true this returns 10000, with false it returns 3000.
     */
    public int getTimeout() {
        return slowNetwork ? slowTimeout : shortTimeout;
    }

    public String getRequestTag() {
        return requestTag;
    }

    public void setSlowNetwork(boolean slowNetwork) {
        this.slowNetwork = slowNetwork;
    }
}
