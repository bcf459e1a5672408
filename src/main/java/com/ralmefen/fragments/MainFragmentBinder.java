/*
 * Assigns the given CloudNodeProvider to a MainFragment's package-visible communicationClient
 * field.
 */
package com.ralmefen.fragments;

import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;

public final class MainFragmentBinder {

    public static void bindCommunicationClient(MainFragment mainFragment, CloudNodeProvider trackingInterface) {
        mainFragment.communicationClient = trackingInterface;
    }
}
