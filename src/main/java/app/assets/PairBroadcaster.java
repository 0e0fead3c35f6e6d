/*
 * Records a (first, second) pair as the registry's last progress and forwards it to each
 * registered sink. It holds the registry's monitor for the whole step, so concurrent calls cannot
 * interleave their store and sink calls.
 */
package app.assets;

public final class PairBroadcaster implements kotlin.jvm.functions.Function2<Long, Long, kotlin.Unit> {

    public final ProgressSinkRegistry state;

    public PairBroadcaster(ProgressSinkRegistry progressSinkRegistry) {
        this.state = progressSinkRegistry;
    }

    @Override
    public final kotlin.Unit invoke(Long first, Long second) {
        ProgressSinkRegistry progressSinkRegistry = this.state;
        // Calling getClass() on each argument throws NullPointerException at once if either is
        // null, before the lock is taken.
        first.getClass();
        second.getClass();
        synchronized (progressSinkRegistry) {
            progressSinkRegistry.setLastProgress(new kotlin.Pair<>(first, second));
            for (kotlin.jvm.functions.Function2<Long, Long, kotlin.Unit> sink : progressSinkRegistry.getSinks()) {
                sink.invoke(first, second);
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
