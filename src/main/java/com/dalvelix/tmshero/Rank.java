/*
 * Holds one ranking entry that Gson fills from JSON `nick` and `score`. `rang` is usually assigned
 * afterwards through `setRang`.
 */
package com.dalvelix.tmshero;

import com.google.gson.annotations.SerializedName;

public final class Rank {
    @SerializedName("nick")
    private String nick;

    @SerializedName("score")
    private Integer score;


    private Integer rang;

    public final String getNick() {
        return nick;
    }

    public final Integer getScore() {
        return this.score;
    }

    public final Integer getRang() {
        return rang;
    }

    public final void setRang(Integer value) {
        rang = value;
    }
}
