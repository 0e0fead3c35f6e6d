package app.route;

import app.core.Unit;
import app.functions.Function0;

/**
 * Function0 that does nothing, for callers that need an action value.
 */
public final class NoOpAction implements Function0 {
    @Override // app.functions.Function0
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
