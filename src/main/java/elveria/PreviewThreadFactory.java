/*
 * Gives every thread it creates the name ai-route-previews and sets nothing else.
 */
package elveria;

import java.util.concurrent.ThreadFactory;

public final class PreviewThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "ai-route-previews");
    }
}
