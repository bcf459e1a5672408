package com.ralmefen.hc_wizard.connect;

import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;

/**
 * Assigns the protected ralmefenIdComm field from outside the fragment, so this class must stay in
 * the fragment's package.
 */
public final class HcFinderInjector {
    public static void injectRalmefenIdComm(HcFinderFragment receiver, CloudNodeProvider instance){
        receiver.ralmefenIdComm = instance;
    }
}
