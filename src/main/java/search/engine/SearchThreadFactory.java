/*
 * Creates plain threads all named SearchEngine executor, so they stand out in thread dumps.
 */
package search.engine;

import java.util.concurrent.ThreadFactory;

public final class SearchThreadFactory implements ThreadFactory {

    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "SearchEngine executor");
    }
}
