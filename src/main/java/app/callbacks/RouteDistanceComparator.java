package app.callbacks;

import java.util.Comparator;

import io.belledex.travelboast.StoredRoute;

public final /* synthetic */ class RouteDistanceComparator<T> implements Comparator {
    public final int compare(Object obj, Object obj2) {
        // The second route's date is passed first, reversing the argument order: the newest comes first.
        StoredRoute storedRoute = (StoredRoute) obj2;
        StoredRoute storedRoute2 = (StoredRoute) obj;
        return kotlin.comparisons.ComparisonsKt.compareValues(storedRoute.getRouteData().getCreatedAt(), storedRoute2.getRouteData().getCreatedAt());
    }
}
