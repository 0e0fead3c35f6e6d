/*
 * Orders MapStyle items by their order field through compareValues, which ranks null before any
 * non-null value.
 */
package app.callbacks;

import app.map.MapStyle;

import java.util.Comparator;

public final class DistanceComparator<T> implements Comparator {

    @Override
    public final int compare(Object first, Object second) {
        // Both elements must be MapStyle, or the cast throws ClassCastException.
        return kotlin.comparisons.ComparisonsKt.compareValues(((MapStyle) first).order, ((MapStyle) second).order);
    }
}
