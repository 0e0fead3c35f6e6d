package app.handlers;

import java.util.Set;

import app.functions.Function0;
import app.lang.Unit;
import app.worker.WorkerThread;

import io.belledex.travelboast.MapActivity;

public final class ThreadInterruptAction implements Function0 {
    public final WorkerThread thread;

    public ThreadInterruptAction(WorkerThread thread) {
        this.thread = thread;
    }

    @Override
    public final Object invoke() {
        Set<String> set = MapActivity.tracked;
        // This only requests interruption and does not wait for the worker thread to finish.
        thread.interrupt();
        return Unit.INSTANCE;
    }
}
