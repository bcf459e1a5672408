/*
 * Gson fills this type from the decoded token JSON. Each SerializedName ties a field to its JSON
 * key, such as "user_name" to userName. Only the user name has a getter; the other fields are
 * visible only through toString.
 */
package com.ralmefen.ralmefen_id.communication;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TokenPayload {

    /**
     * Keys missing from the JSON leave reference fields null and exp at 0.
     */
    @SerializedName("user_name")
    private String userName;
    @SerializedName("scope")
    private List<String> scope;
    @SerializedName("exp")
    private int exp;
    @SerializedName("authorities")
    private List<String> authorities;
    @SerializedName("jti")
    private String jti;
    @SerializedName("client_id")
    private String clientId;

    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        return "TokenPayload{" +
                "userName='" + userName + '\'' +
                ", scope=" + scope +
                ", exp=" + exp +
                ", authorities=" + authorities +
                ", jti='" + jti + '\'' +
                ", clientId='" + clientId + '\'' +
                '}';
    }
}
