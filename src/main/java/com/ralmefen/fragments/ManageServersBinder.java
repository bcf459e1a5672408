/*
 * Assigns the given CloudNodeProvider to a ManageServersFragment's package-visible
 * communicationClient field.
 */
package com.ralmefen.fragments;

import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;

public final class ManageServersBinder {

    public static void bindCommunicationClient(ManageServersFragment mainFragment, CloudNodeProvider trackingInterface) {
        mainFragment.communicationClient = trackingInterface;
    }
}
