/*
 * Fans a pair of Long values out to subscribers while keeping the most recent pair.
 */
package app.assetloader;

import cn.k_2;
import cn.s_2;
import app.functions.p_2;

import java.util.ArrayList;

// Callback registry sink that records latest pair and forwards updates to registered subscribers.
public final class LongPairBroadcaster implements p_2 {
    public final ProgressSinks state;

    public LongPairBroadcaster(ProgressSinks state) {
        this.state = state;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        ProgressSinks sinks = this.state;
        Long first = (Long) o;
        Long second = (Long) o2;
        // Storing latest and calling every sink happen under the lock on state, so code locking
        // the same object sees both as one step; sinks run while that lock is held.
        synchronized (sinks) {
            sinks.latest = new k_2<>(first, second);
            for (p_2 sink : (ArrayList<p_2>) sinks.sinks) {
                sink.invoke(first, second);
            }
        }
        return s_2.a;
    }
}
