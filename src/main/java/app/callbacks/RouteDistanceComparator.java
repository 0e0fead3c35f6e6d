package app.callbacks;

import java.util.Comparator;

import io.belledex.travelboast.StoredRoute;

public final /* synthetic */ class RouteDistanceComparator<T> implements Comparator {
    public final int compare(Object obj, Object obj2) {
        // The second route's distance is passed first, reversing the argument order.
        StoredRoute storedRoute = (StoredRoute) obj2;
        StoredRoute storedRoute2 = (StoredRoute) obj;
        return c0.g_2.d(storedRoute.routeData.distance, storedRoute2.routeData.distance);
    }
}
