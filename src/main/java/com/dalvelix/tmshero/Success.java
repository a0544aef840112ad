package com.dalvelix.tmshero;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the upload and purchase actions; success is null when the key is absent.
 */
public final class Success {
    @SerializedName("success")
    private Boolean success;

    public final Boolean getSuccess() {
        return success;
    }
}
