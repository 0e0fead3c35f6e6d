/*
 * Orders MapStyle items by passing both order fields to m1_2.b and returning its result; an
 * element that is not a MapStyle fails the cast.
 */
package app.handlers;

import app.level.MapStyle;

import java.util.Comparator;

public final class LayerKeyComparator<T> implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return androidx.datastore.preferences.protobuf.m1_2.b(((MapStyle) obj).order, ((MapStyle) obj2).order);
    }
}
