package com.ralmefen.app;

import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.ralmefen_id.communication.CloudNodeProvider;

/**
 * Members injector of App: stores the cloud node provider of the component in App and hands it
 * to the ServiceLocator, where the connection, the wizard and the settings look it up.
 */
public final class AppCommunicationSetter {

    private AppCommunicationSetter() {
    }

    public static void setCommunication(App app, CloudNodeProvider cloudNodeProvider) {
        app.cloudNodeProvider = cloudNodeProvider;
        ServiceLocator.getInstance().setCloudNodeProvider(cloudNodeProvider);
    }
}
