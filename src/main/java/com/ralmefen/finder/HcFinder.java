/*
 * Contract for starting, polling and stopping a background discovery that reports to a listener.
 */
package com.ralmefen.finder;

public interface HcFinder
{
    void start2(HcFinderListener listener);

    boolean isRunning();

    void stop2();
}
