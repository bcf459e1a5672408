/*
 * Request2 typed with HeatingZone carrying only a new name, annotated for the JSON key name.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.backend.model.heating_zone.HeatingZone;
import com.ralmefen.command.Request2;
import com.google.gson.annotations.SerializedName;

public class RenameHeatingZoneAction implements Request2<HeatingZone>{

    @SerializedName("name")
    private String name;

    public RenameHeatingZoneAction(String name){
        this.name = name;
    }
}
