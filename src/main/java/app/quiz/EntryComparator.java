package app.quiz;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders Ausweis entries by their kff flag, false first.
 */
public final class EntryComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((PersonRecord) first).kff, ((PersonRecord) second).kff);
    }
}
