/*
 * Compares two saved routes by metadata score, passing the second route's score first to the
 * helper b.
 */
package app.handlers;

import java.util.Comparator;

import io.belledex.travelboast.SavedRoute;

public final class ItemScoreComparator<T> implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        SavedRoute route = (SavedRoute) obj2;
        SavedRoute route2 = (SavedRoute) obj;
        return androidx.datastore.preferences.protobuf.m1_2.b(route.metadata.score, route2.metadata.score);
    }
}
