/*
 * Discovery callbacks, which HcFinderImpl delivers on the main thread.
 */
package com.ralmefen.finder;

import java.util.List;

public interface HcFinderListener
{
    void onFound(List<FoundHc> foundList);

    void onStarted();

    void onStopped();
}
