package app.callbacks;

import io.belledex.travelboast.RouteListAdapter;

public final class DeferredRemoveAction implements zn.a_2 {
    public final RouteListAdapter adapter;
    public final int position;

    public DeferredRemoveAction(RouteListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * Notifies adapter.a for one item at position with a null payload.
     */
    @Override
    public final Object invoke() {
        this.adapter.a.c(this.position, 1, null);
        return kn.r_2.a;
    }
}
