package elveria;

import io.belledex.travelboast.elveria.history.ElveRiaHistoryEntry;

/**
 * One Runnable type for several unrelated tasks. kind picks the task, and target and arg1 to arg3
 * must match that branch's casts.
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    public DispatchTask(Object target, Object arg1, Object arg2, Object arg3, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    // kind selects which of the combined tasks runs
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    ElveRiaStore store = (ElveRiaStore) target;
                    String key = (String) arg1;
                    ElveRiaHistoryEntry entry = (ElveRiaHistoryEntry) arg2;
                    ElveRiaGenerator.GenerationOutcome outcome = (ElveRiaGenerator.GenerationOutcome) arg3;
                    // pending is cleared before listeners run, so a listener that checks it
                    // already sees no active request.
                    store.pending = null;
                    for (ElveRiaStore.Listener listener : store.listeners) {
                        listener.onResult(key, entry, outcome);
                    }
                    break;
                }
            // Every kind other than 0 lands here. Nothing in the project makes it: Media3's own
            // event lambda, which the library runs itself.
            default:
                {
                    // z_2.a_2 dispatcher = (z_2.a_2) target;
                    // ((z_2) arg1).Y(dispatcher.a, dispatcher.b, (m3.p_2) arg2, (m3.s_2) arg3);
                    break;
                }
        }
    }
}
