// Stand-in for play-services-wearable's Node (see Wearable): one side of the phone/watch pair.
package com.google.android.gms.wearable;

public interface Node {

    /** The id to pass to MessageApi.sendMessage. */
    String getId();
}
