/*
 * Runnable that calls onPathChanged with its path on each listener in the owning ListenerRegistry.
 */
package app.assets;

public final class ListenerNotifier implements Runnable {

    public final ListenerRegistry owner;

    public final String path;

    public ListenerNotifier(ListenerRegistry listenerRegistry, String path) {
        this.owner = listenerRegistry;
        this.path = path;
    }

    @Override
    public final void run() {
        // The set is copy-on-write, so the loop walks a snapshot; listeners added or removed
        // during it neither disturb it nor are seen.
        for (ListenerRegistry.PathListener listener : this.owner.listeners) {
            listener.onPathChanged(this.path);
        }
    }
}
