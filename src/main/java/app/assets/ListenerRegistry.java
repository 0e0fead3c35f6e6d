/*
 * Holds the PathListener set and the MainThreadPoster used to dispatch ListenerNotifier runs. The
 * copy-on-write set ignores duplicate listeners and can be iterated while other threads change it.
 */
package app.assets;

import app.callbacks.MainThreadPoster;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ListenerRegistry {

    public final MainThreadPoster dispatcher;

    public final CopyOnWriteArraySet<PathListener> listeners = new CopyOnWriteArraySet<>();

    public ListenerRegistry(MainThreadPoster mainThreadPoster) {
        this.dispatcher = mainThreadPoster;
    }

    public interface PathListener {
        void onPathChanged(String path);
    }
}
