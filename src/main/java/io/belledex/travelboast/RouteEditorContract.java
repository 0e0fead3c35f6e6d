/*
 * Declares a route editor that addresses points by index, with a LinkedHashSet selection, a count,
 * a mode, route binding and listener registration. Implementations report changes through the
 * nested Listener. Its callbacks carry the index of the affected point, except onCleared, which
 * takes no index.
 */
package io.belledex.travelboast;

import java.util.LinkedHashSet;

import app.route2.Route;

public interface RouteEditorContract {
    public abstract LinkedHashSet getSelection();

    public abstract void setRoute(RouteListAdapter adapter);

    public abstract StoredRoute getPointAt(int i);

    public abstract void removePoint(int i);

    public abstract void selectPoint(int i);

    public abstract void addListener(Listener listener);

    public abstract Listener getListener();

    public abstract int getCount();

    public abstract void setMode(int i);

    public abstract void removeListener(Listener listener);

    public abstract void setCount(int i);

    public abstract void bindRoute(String text, Route route, String secondText, boolean flag);

    public static interface Listener {
        public void onPointAdded(int i);

        public void onPointRemoved(int i);

        public void onCleared();

        public void onPointSelected(int i);
    }
}
