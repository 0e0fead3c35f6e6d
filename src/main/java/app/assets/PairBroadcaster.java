package app.assets;

import java.util.ArrayList;

public final class PairBroadcaster implements zn.p_2 {

    public final ProgressSinkRegistry state;

    public PairBroadcaster(ProgressSinkRegistry progressSinkRegistry) {
        this.state = progressSinkRegistry;
    }

    @Override
    public final Object invoke(Object firstArg, Object secondArg) {
        ProgressSinkRegistry progressSinkRegistry = this.state;
        Long first = (Long) firstArg;
        // Both getClass calls throw NullPointerException on a null argument before the lock is
        // taken.
        first.getClass();
        Long second = (Long) secondArg;
        second.getClass();
        synchronized (progressSinkRegistry) {
            // The pair is stored before any sink runs, so a sink that reads lastProgress under
            // this lock sees the new pair.
            progressSinkRegistry.lastProgress = new kn.j_2<>(first, second);
            // Sinks run while the registry lock is held. A sink that waits on another thread
            // needing this lock would deadlock.
            for (zn.p_2 sink : (ArrayList<zn.p_2>) progressSinkRegistry.sinks) {
                sink.invoke(first, second);
            }
        }
        return kn.r_2.a;
    }
}
