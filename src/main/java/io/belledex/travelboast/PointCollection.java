/*
 * Contract for an indexed collection of route points, with selection, highlighting, removal and
 * marker adding. Its Listener callbacks report moves, insertions, removals and clearing by index.
 */
package io.belledex.travelboast;

import routing.Route;

import java.util.LinkedHashSet;

public interface PointCollection {
    /**
     * Raw LinkedHashSet: insertion-ordered, without duplicates, elements untyped.
     */
    LinkedHashSet getPoints();

    void setListener(RouteAdapter listener);

    SavedRoute getRoute(int index);

    void removePointAt(int index);

    void selectPoint(int index);

    void addMarker(String text, Route route, String transportType, boolean snapToRoute);

    Listener getListener();

    int getCount();

    void setSelected(int index);

    void highlight(int index);

    interface Listener {
        void onPointMoved(int oldIndex);

        void onPointInserted(int newIndex);

        void onCleared();

        void onPointRemoved(int index);
    }
}
