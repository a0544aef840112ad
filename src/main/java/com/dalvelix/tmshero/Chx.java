/*
 * Gson-mapped response with the "available", "body" and "success" fields; any field missing from
 * the JSON stays null.
 */
package com.dalvelix.tmshero;

import com.google.gson.annotations.SerializedName;

public final class Chx {
    @SerializedName("available")
    private Boolean available;
    @SerializedName("body")
    private String body;
    @SerializedName("success")
    private Boolean success;

    public final Boolean getAvailable() {
        return this.available;
    }

    public final String getBody() {
        return this.body;
    }

    public final Boolean getSuccess() {
        return this.success;
    }
}
