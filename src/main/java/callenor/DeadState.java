package callenor;

import androidx.annotation.NonNull;

import app.capture.RouteActionHandler;
import app.handlers.ListCleanupAction;
import io.belledex.travelboast.StoredRoute;

/**
 * The DeadState is a dead end state of the {@link RouteActionHandler}.
 * On entry the handler is moved to completed and a cleanup action is posted.
 */
public final class DeadState extends RouteState {

    public final String name = "Dead";

    @NonNull
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void enter(RouteActionHandler handler) {
        super.enter(handler);
        // The handler is marked completed before the cleanup is posted to the main thread.
        handler.moveToCompleted();
        final StoredRoute route = (StoredRoute) handler.owner;
        route.storage.postToMain(new ListCleanupAction(handler, 1));
    }
}
