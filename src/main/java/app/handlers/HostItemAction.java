/*
 * Tells the saved route storage's listener that the point at index was removed, does nothing when
 * no listener is set, and returns Unit.
 */
package app.handlers;

public final class HostItemAction implements app.functions.Function0 {

    public final io.belledex.travelboast.SavedRoute host;
    public final int index;

    public HostItemAction(io.belledex.travelboast.SavedRoute host, int index) {
        this.host = host;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        io.belledex.travelboast.PointCollection.Listener l = host.storage.listener;
        if (l != null) l.onPointRemoved(index);
        return app.core.Unit.INSTANCE;
    }
}
