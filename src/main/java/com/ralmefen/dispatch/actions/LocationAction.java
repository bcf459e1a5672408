/*
 * Request2 typed with String carrying one LocationRecord, stored and returned as the same
 * reference.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.backend.gps.LocationRecord;
import com.ralmefen.command.Request2;

public class LocationAction implements Request2<String> {

    private LocationRecord location;

    public LocationAction(LocationRecord location){
        this.location = location;
    }

    public LocationRecord getLocation(){
        return location;
    }
}
