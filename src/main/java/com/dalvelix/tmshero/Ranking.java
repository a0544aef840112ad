/*
 * Holds a ranking response that Gson maps from JSON: a `body` string and three lists of `Rank`
 * under the keys `challange`, `die` and `total`.
 */
package com.dalvelix.tmshero;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class Ranking {
    @SerializedName("body")
    private String body;

    /**
     * Each list stays null when its key is absent from the JSON, so callers must handle null as
     * well as empty.
     */
    @SerializedName("challange")
    private List<Rank> challange;

    @SerializedName("die")
    private List<Rank> die;

    @SerializedName("total")
    private List<Rank> total;

    public final String getBody() {
        return body;
    }

    public final List<Rank> getChallange() {
        return challange;
    }

    public final List<Rank> getDie() {
        return this.die;
    }

    public final List<Rank> getTotal() {
        return total;
    }
}
