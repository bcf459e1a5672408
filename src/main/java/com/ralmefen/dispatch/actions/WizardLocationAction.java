package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;
import com.ralmefen.j.model.EmptyModel;

/**
 * Sets the controller's location, chosen in the setup wizard.
 */
public class WizardLocationAction implements Request2<EmptyModel> {
    private double latitude;
    private double longitude;

    public WizardLocationAction(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
