/*
 * Serves as a Kotlin callback that does nothing and just returns Unit, for places that require a
 * function.
 */
package app.route;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NoOpAction implements Function0<Unit> {
    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        return Unit.INSTANCE;
    }
}
