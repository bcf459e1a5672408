// Stand-in for play-services-wearable's entry point. The real Wearable data layer needs the Play
// services app, which no machine here has; this one carries messages and data items between the
// phone side and the watch side of this app inside ONE process (see WearableHub).
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

import stubs.gms.LocalApi;

public final class Wearable {

    /** Add to GoogleApiClient.Builder; its client connects without Play services. */
    public static final Api<Api.ApiOptions.NoOptions> API = LocalApi.create("Wearable.API");

    public static final NodeApi NodeApi = new WearableHub.Nodes();

    public static final MessageApi MessageApi = new WearableHub.Messages();

    public static final DataApi DataApi = new WearableHub.Data();

    private Wearable() {
    }
}
