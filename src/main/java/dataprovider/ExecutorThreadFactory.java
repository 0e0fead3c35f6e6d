/*
 * Creates each executor thread for the given runnable under one fixed name.
 */
package dataprovider;

import java.util.concurrent.ThreadFactory;

public final class ExecutorThreadFactory implements ThreadFactory {

    @Override
    public final Thread newThread(final Runnable runnable) {
        return new Thread(runnable, "Global DataProviderRegistry executor");
    }
}
