package com.dalvelix.tmshero;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Remote values fetched at start: the lowest app version still served, the next MedAT date (epoch
 * milliseconds), the links by their preference key (refurlkey, refSHOPkey, refSIMkey ...), whether
 * the stored token no longer belongs to an account, and an error text. Absent keys stay null.
 */
public final class RoundCall {
    /**
     * Boxed types let an absent key stay null instead of reading as 0 or false.
     */
    @SerializedName("minappversion")
    private Integer minappversion;

    @SerializedName("nextmedat")
    private Long nextmedat;

    @SerializedName("links")
    private Map<String, String> links;

    /**
     * Compare with Boolean.TRUE: null means the key was absent, not signed in.
     */
    @SerializedName("signedout")
    private Boolean signedout;

    @SerializedName("error")
    private String error;

    public final Integer getMinappversion() {
        return minappversion;
    }

    public final Long getNextmedat() {
        return nextmedat;
    }

    public final Map<String, String> getLinks() {
        return links;
    }

    public final Boolean getSignedout() {
        return signedout;
    }

    public final String getError() {
        return error;
    }
}
