/*
 * Wraps a Listener so it can later be removed from the shared ListenerRegistry. Only kind 0, set
 * by the constructor, is handled.
 */
package state;

import callbacks.Listener;

import view.View2;
import view.ViewContext;

public final class ListenerRef {
    public final int kind;
    public Listener owner;

    public ListenerRef(Listener owner) {
        this.kind = 0;
        this.owner = owner;
    }

    public final void unregister() {
        switch (this.kind) {
            case 0: {
                Listener fn = owner;
                // The removal is done under the registry's lock, so it does not interleave with
                // other code that holds that lock.
                synchronized (ListenerRegistry.lock) {
                    ListenerRegistry.listeners.remove(fn);
                }
                break;
            }
            default:
                // Any kind other than 0 raises NullPointerException.
                throw null;
        }
    }

    public View2 bind(ViewContext context, Object value) {
        throw null;
    }
}
