/*
 * Request typed with PlaceholderResult that exposes an id through getId but sends no object body
 * from getTitle.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.dispatch.results.PlaceholderResult;
import com.google.gson.annotations.SerializedName;

public class IdRequestAction implements ItemInfo, Request2<PlaceholderResult> {

    @SerializedName(value = "id")
    private int id;

    public IdRequestAction(int id){
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    private static final Object emptyBody = null;

    @Override
    public String getTitle() {
        // Serializes the null constant rather than this object, so the id never appears in the
        // JSON.
        return GsonProvider.getGson().toJson(emptyBody);

    }

}
