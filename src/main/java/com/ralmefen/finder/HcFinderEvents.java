/*
 * Listener extended with per-reply and per-round callbacks raised by the discovery thread.
 */
package com.ralmefen.finder;

public interface HcFinderEvents extends HcFinderListener
{
    void onHcFound(FoundHc foundHc);

    void onFinished();
}
