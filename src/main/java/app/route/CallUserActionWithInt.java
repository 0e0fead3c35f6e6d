/*
 * Binds a RouteListFragment and a list position into a Kotlin no-argument callback. Invoking it
 * shares the route at that stored position and returns Unit.
 */
package app.route;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import io.belledex.travelboast.user.RouteListFragment;

public final class CallUserActionWithInt implements Function0 {
    public final RouteListFragment routeListFragment;
    public final int position;

    public CallUserActionWithInt(RouteListFragment routeListFragment, int position) {
        this.routeListFragment = routeListFragment;
        this.position = position;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The position is fixed when the object is built, so it still refers to that same index if
        // the list changes later.
        routeListFragment.shareRoute(position);
        return Unit.INSTANCE;
    }
}
