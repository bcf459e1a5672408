// Stand-in for play-services-places (not served by any registry here). The app adds only
// Places.GEO_DATA_API to its GoogleApiClient (the address field itself looks addresses up with
// Android's Geocoder), so this is that Api, with a client that connects without Play services.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

import stubs.gms.LocalApi;

public final class Places {

    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = LocalApi.create("Places.GEO_DATA_API");

    private Places() {
    }
}
