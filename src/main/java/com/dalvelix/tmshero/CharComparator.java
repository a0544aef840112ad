/*
 * Orders Character values by char code, so 'A' sorts before 'C'; the Book+ MULTI choices are
 * sorted with it.
 */
package com.dalvelix.tmshero;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class CharComparator<T> implements Comparator {
    @Override
    public final int compare(final Object t, final Object t2) {
        // Both arguments are cast to Character, so any other type throws ClassCastException.
        return ComparisonsKt.compareValues(((Character) t).charValue(), ((Character) t2).charValue());
    }
}
