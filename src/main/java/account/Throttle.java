/*
 * Shared state for throttled username checks: the handler, the callback to run, a lock guarding
 * lastRunMillis, and that timestamp in milliseconds.
 */
package account;

import android.os.Handler;

public final class Throttle {
    public final Handler handler;
    public final kotlin.jvm.functions.Function1<String, kotlin.Unit> callback;
    public final Object lock;
    public long lastRunMillis;

    public Throttle(Handler handler, kotlin.jvm.functions.Function1<String, kotlin.Unit> usernameCheckRequester) {
        this.handler = handler;
        this.callback = usernameCheckRequester;
        this.lock = new Object();
        // -1 marks no run yet, which yields a huge elapsed time, so the first check passes.
        this.lastRunMillis = -1L;
    }
}
