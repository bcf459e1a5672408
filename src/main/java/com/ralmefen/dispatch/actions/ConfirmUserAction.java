/*
 * Request carrying a user id and confirmation code, typed with PlaceholderResult; getTitle returns
 * both as JSON.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.dispatch.results.PlaceholderResult;
import com.google.gson.annotations.SerializedName;

public class ConfirmUserAction implements ItemInfo, Request2<PlaceholderResult> {

    @SerializedName(value = "id")
    private int id;
    @SerializedName(value = "confirmationCode")
    private String confirmationCode;

    public ConfirmUserAction(int id, String confirmationCode){
        this.id = id;
        this.confirmationCode = confirmationCode;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getTitle() {
        // Serializes this object under keys id and confirmationCode, e.g.
        // {"id":5,"confirmationCode":"x"}.
        return GsonProvider.getGson().toJson(this);
    }
}
