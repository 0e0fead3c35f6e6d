/*
 * Kotlin Function0 that interrupts a stored thread when invoked. interrupt only sets the thread's
 * flag or wakes its blocking calls; it does not stop the thread.
 */
package app.handlers;

import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import io.belledex.travelboast.MapActivity;

public final class ThreadInterruptAction implements Function0<Unit> {
    public final Thread thread;

    public ThreadInterruptAction(Thread thread) {
        this.thread = thread;
    }

    @Override
    public final Unit invoke() {
        Set<String> set = MapActivity.tracked;
        thread.interrupt();
        return Unit.INSTANCE;
    }
}
