/*
 * Request setting device rights for an id, typed with PlaceholderResult; getTitle renders only the
 * rights list as JSON.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.dispatch.results.PlaceholderResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SetDeviceRightsAction implements ItemInfo, Request2<PlaceholderResult> {

    @SerializedName(value = "deviceRights")
    private List<Integer> deviceRights = new ArrayList<Integer>();
    @SerializedName(value = "id")
    private transient int id;

    public SetDeviceRightsAction(int id, List<Integer> rights){
        this.id = id;
        // Copies the rights into this object's own list, so later changes to the caller's list
        // don't show here.
        this.deviceRights.addAll(rights);
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return GsonProvider.getGson().toJson(this);
    }
}
