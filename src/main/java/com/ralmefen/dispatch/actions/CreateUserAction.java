/*
 * User-creation request typed with PlaceholderResult; getTitle serializes its five fields to JSON
 * under the annotated keys.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;
import com.ralmefen.commons.json.GsonProvider;
import com.ralmefen.dispatch.results.PlaceholderResult;
import com.google.gson.annotations.SerializedName;

public final class CreateUserAction implements ItemInfo, Request2<PlaceholderResult>{

    @SerializedName(value = "id")
    private int id;
    @SerializedName(value = "email")
    private String email;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "password")
    private String password;
    @SerializedName(value = "requireConfirmation")
    private boolean requireConfirmation;

    public CreateUserAction(int id, String email, String password){
        this.id = id;
        this.email = email;
        // The name field always equals the email, and requireConfirmation is always true; callers
        // cannot set either one.
        this.name = email;
        this.password = password;
        this.requireConfirmation = true;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getTitle() {
        // Example: id 3 with an email gives JSON whose name and email values match and whose
        // requireConfirmation is true.
        return GsonProvider.getGson().toJson(this);
    }
}
