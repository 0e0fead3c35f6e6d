package app.callbacks;

import app.map.MapStyle;

import java.util.Comparator;

public final class IdComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // Orders MapStyle entries by their order field only.
        return kotlin.comparisons.ComparisonsKt.compareValues(((MapStyle) first).order, ((MapStyle) second).order);
    }
}
