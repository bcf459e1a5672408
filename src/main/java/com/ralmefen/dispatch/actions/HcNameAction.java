/*
 * Request carrying a single name, typed with PlaceholderResult; toJson2 renders it as JSON.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.dispatch.results.PlaceholderResult;
import com.google.gson.annotations.SerializedName;

public final class HcNameAction implements Request2<PlaceholderResult>{
    
    @SerializedName("hcName")
    private String hcName;

    public HcNameAction(String name){
        this.hcName=name;
    }

    public String toJson2() {
        // Produces an object with one key, e.g. {"hcName":"Home"}.
        return GsonProvider.getGson().toJson(this);
    }
}
