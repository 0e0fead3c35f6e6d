package app.assetloader;

import app.handlers.MainThreadPoster;

import java.util.concurrent.CopyOnWriteArraySet;

// Holds a thread-safe collection of listeners that can receive String updates via a transport.
public final class StringEventHub {
    public final MainThreadPoster transport;
    public final CopyOnWriteArraySet<StringListener> listeners;

    // Listener contract for string-based messages.
    public interface StringListener {
        void onMessage(String text);
    }

    public StringEventHub(MainThreadPoster transport) {
        this.transport = transport;
        // The set keeps one entry per equal listener, so adding a listener twice still gives it
        // one message per post.
        this.listeners = new CopyOnWriteArraySet<>();
    }
}
