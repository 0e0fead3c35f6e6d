/*
 * Deferred notification that tells the storage's point listener a point was inserted at the stored
 * index.
 */
package app.handlers;

import app.functions.Function0;
import app.lang.Unit;

import io.belledex.travelboast.PointCollection;
import io.belledex.travelboast.RoutesStorage;

public final class SelectedIndexAction implements Function0 {
    public final RoutesStorage owner;
    public final int index;

    public SelectedIndexAction(RoutesStorage routesStorage, int i) {
        this.owner = routesStorage;
        this.index = i;
    }

    @Override
    public final Object invoke() {
        // The listener is read at invoke time, not at construction. If none is set, nothing is
        // reported and Unit is still returned.
        PointCollection.Listener listener = owner.listener;
        if (listener != null) {
            listener.onPointInserted(index);
        }
        return Unit.INSTANCE;
    }
}
