package app.callbacks;

import io.belledex.travelboast.RouteListAdapter;

public final class DeferredRemoveAction implements kotlin.jvm.functions.Function0 {
    public final RouteListAdapter adapter;
    public final int position;

    public DeferredRemoveAction(RouteListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * Notifies the adapter of one changed item at position with a null payload.
     */
    @Override
    public final Object invoke() {
        this.adapter.notifyItemRangeChanged(this.position, 1, null);
        return kotlin.Unit.INSTANCE;
    }
}
