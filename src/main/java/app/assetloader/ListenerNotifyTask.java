/*
 * FileCompletionListener builds this task and hands it to the hub's transport, which decides where
 * it runs.
 */
package app.assetloader;

// Runnable that delivers the message to every registered listener.
public final class ListenerNotifyTask implements Runnable {
    public final StringEventHub hub;
    public final String message;

    public ListenerNotifyTask(StringEventHub hub, String message) {
        this.hub = hub;
        this.message = message;
    }

    @Override
    public void run() {
        // The listeners set is copy-on-write, so the loop walks a snapshot.
        for (StringEventHub.StringListener listener : this.hub.listeners) {
            listener.onMessage(this.message);
        }
    }
}
