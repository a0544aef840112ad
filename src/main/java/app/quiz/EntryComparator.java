package app.quiz;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders Ausweis entries by their order field; null values sort first.
 */
public final class EntryComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((Ausweis) first).order, ((Ausweis) second).order);
    }
}
