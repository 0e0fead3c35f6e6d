package io.belledex.travelboast.geocoding.local;

import n5.q_2;

import dao.PlaceDao;
import dao.RouteDao;

/**
 * Subclasses supply the PlaceDao and RouteDao instances returned below.
 */
public abstract class AppDatabase extends q_2 {
    public abstract PlaceDao placeDao();

    public abstract RouteDao routeDao();
}
