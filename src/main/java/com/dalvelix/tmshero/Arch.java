package com.dalvelix.tmshero;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Monthly archive of the Tagesquiz ranking: records[i] is the ranking of months[i]; either list is
 * null when its key is absent.
 */
public final class Arch {
    /**
     * Parallel to records: the same index gives a month and its ranking.
     */
    @SerializedName("months")
    private List<String> months;

    /**
     * Each inner list is one month's ranking, in the order of months.
     */
    @SerializedName("records")
    private List<List<Rank>> records;

    public final List<String> getMonths() {
        return months;
    }

    public final List<List<Rank>> getRecords() {
        return records;
    }
}
