/*
 * Thread factory that leaves creation to the default factory and only renames each thread as
 * PlayBillingLibrary-1, PlayBillingLibrary-2 and so on.
 */
package app.billing.internal;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class PlayBillingThreadFactory implements ThreadFactory {

    public final ThreadFactory delegate = Executors.defaultThreadFactory();
    public final AtomicInteger threadCount = new AtomicInteger(1);

    public PlayBillingThreadFactory(com.android.billingclient.api.b_2 client) {
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        Thread newThread = this.delegate.newThread(runnable);
        // getAndIncrement returns the old count, so numbering starts at 1, and being atomic it
        // gives concurrent calls distinct numbers.
        newThread.setName("PlayBillingLibrary-" + this.threadCount.getAndIncrement());
        return newThread;
    }
}
