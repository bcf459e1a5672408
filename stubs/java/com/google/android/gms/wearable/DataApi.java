// Stand-in for play-services-wearable's DataApi (see Wearable): shared data items and their assets.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import java.io.InputStream;

public interface DataApi {

    /**
     * Stores the item (replacing one at the same path) and reports it as changed to the
     * WearableListenerServices whose filter matches its path.
     */
    PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request);

    /** Opens an asset's content; fails with status 4005 when the asset has no content. */
    PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, Asset asset);

    interface DataItemResult extends Result {
        DataItem getDataItem();
    }

    interface GetFdForAssetResult extends Result {
        InputStream getInputStream();
    }
}
