/*
 * Holds one category row: subject name, category name and solved percentage, fixed at construction
 * and exposed through getters.
 */
package com.dalvelix.tmshero;

import kotlin.jvm.internal.Intrinsics;

public final class Cat {
    private final String cat;
    private final String fach;
    private final int solvedPercent;

    /**
     * fach and cat must be non-null, or the Intrinsics check throws. solvedPercent is stored
     * unchecked, with no range check.
     */
    public Cat(final String fach, final String cat, final int solvedPercent) {
        Intrinsics.checkNotNullParameter((Object)fach, "fach");
        Intrinsics.checkNotNullParameter((Object)cat, "cat");
        this.fach = fach;
        this.cat = cat;
        this.solvedPercent = solvedPercent;
    }

    public final String getCat() {
        return this.cat;
    }

    public final String getFach() {
        return this.fach;
    }

    public final int getSolvedPercent() {
        return this.solvedPercent;
    }
}
