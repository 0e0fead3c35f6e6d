package app.callbacks;

import app.map.MapStyle;

import java.util.Comparator;

/**
 * Orders MapStyle entries by their order field only.
 */
public final class TimestampComparator<T> implements Comparator {

    @Override
    public final int compare(Object first, Object second) {
        return c0.g_2.d(((MapStyle) first).order, ((MapStyle) second).order);
    }
}
