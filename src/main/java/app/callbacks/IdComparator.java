/*
 * Compares two MapStyle items by their order field through c0.g_2.d, returning its result
 * unchanged.
 */
package app.callbacks;

import app.map.MapStyle;

import java.util.Comparator;

public final class IdComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return c0.g_2.d(((MapStyle) first).order, ((MapStyle) second).order);
    }
}
