/*
 * Pairs an Android Context with RequestSettings; instances come only from Builder.build, which
 * copies the builder's public fields.
 */
package com.ralmefen.j.http;

import android.content.Context;

public class RestClientConfig {

    /**
     * Static, so each build() replaces the Context that every RestClientConfig instance returns,
     * while settings stays per instance.
     */
    private static Context appContext;
    private RequestSettings settings;

    private RestClientConfig(Builder protoType) {
        appContext = protoType.context;
        settings = protoType.settings;
    }

    public Context getContext() {
        return appContext;
    }

    public RequestSettings getSettings() {
        return settings;
    }

    public static class Builder {

        public Context context;
        public RequestSettings settings;

        public Builder(Context context, RequestSettings settings) {
            this.context = context;
            this.settings = settings;
        }

        public RestClientConfig build() {
            return new RestClientConfig(this);
        }
    }
}
