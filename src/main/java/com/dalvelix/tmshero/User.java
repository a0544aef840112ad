/*
 * Gson model for a user API response. Gson fills the private fields from the JSON keys named in
 * @SerializedName, and the class offers only getters, so the values cannot be changed after
 * parsing.
 */
package com.dalvelix.tmshero;

import com.google.gson.annotations.SerializedName;

/**
 * Speichert alle Wichtigen Infos eines Anwenders
 */
public final class User {

    @SerializedName("nick")
    private String nick;

    @SerializedName("email")
    private String email;

    /**
     * Boxed Boolean, so getSuccess returns null when the response lacks the key.
     */
    @SerializedName("success")
    private Boolean success;

    @SerializedName("body")
    private String body;

    @SerializedName("idtoken")
    private String idToken;

    public final String getBody() {
        return this.body;
    }

    public final String getNick() {
        return this.nick;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getIdToken() {
        return this.idToken;
    }

    public final Boolean getSuccess() {
        return this.success;
    }
}
