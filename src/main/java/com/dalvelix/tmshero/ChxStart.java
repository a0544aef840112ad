/*
 * Gson-mapped start response with the "available", "body", "month" and "success" fields; any field
 * absent from the JSON stays null.
 */
package com.dalvelix.tmshero;

import com.google.gson.annotations.SerializedName;

public final class ChxStart {
    /**
     * Filled from the JSON key "available", not from a key matching the field name.
     */
    @SerializedName("available")
    private Boolean isChallangeAvailable;
    @SerializedName("body")
    private String body;
    @SerializedName("month")
    private String month;
    @SerializedName("success")
    private Boolean success;

    public final String getBody() {
        return this.body;
    }

    public final String getMonth() {
        return this.month;
    }

    public final Boolean getSuccess() {
        return this.success;
    }

    /**
     * Returns the "available" value, which may be null.
     */
    public final Boolean isChallangeAvailable() {
        return this.isChallangeAvailable;
    }
}
