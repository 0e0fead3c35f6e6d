/*
 * Runnable that, when it fires, cancels a future that has not finished yet and then runs an
 * optional callback.
 */
package app.billing.internal;

import com.google.android.gms.internal.play_billing.zzc;

import java.util.concurrent.Future;

public final class TimeoutCanceller implements Runnable {

    public final Future future;
    public final Runnable onTimeout;

    public TimeoutCanceller(Future future, Runnable runnable) {
        this.future = future;
        this.onTimeout = runnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Future future = this.future;
        if (future.isDone() || future.isCancelled()) {
            return;
        }
        // cancel(true) may interrupt the thread running the task. The callback runs after the log
        // line and is skipped when null.
        future.cancel(true);
        zzc.zzn("BillingClient", "Async task is taking too long, cancel it!");
        Runnable runnable = this.onTimeout;
        if (runnable != null) {
            runnable.run();
        }
    }
}
