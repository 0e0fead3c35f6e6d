/*
 * Action that detaches one search listener from a registry entry. When that leaves the entry with
 * no listeners, it cancels the entry's task and removes the entry from the registry's providers
 * under the request's key, so a provider lives only while something still listens to it.
 */
package dataprovider;

import actions.ActionRunnable;

import search.engine.SearchListener;

public final class ProviderRemoveTask implements ActionRunnable.Action {

    public final DataProviderRegistry registry;

    public final MapView2 request;

    public final SearchListener listener;

    public final DataProviderRegistry.RegistryEntry entry;

    public ProviderRemoveTask(final DataProviderRegistry registry, final MapView2 request, final SearchListener listener, final DataProviderRegistry.RegistryEntry entry) {
        this.registry = registry;
        this.request = request;
        this.listener = listener;
        this.entry = entry;
    }

    @Override
    public final void execute() {
        DataProviderRegistry registry = this.registry;
        MapView2 request = this.request;
        SearchListener listener = this.listener;
        DataProviderRegistry.RegistryEntry entry = this.entry;
        String key = request.key;
        // Locking the registry makes the listener removal, the empty check and the map removal one
        // step for other code synchronized on the same registry object.
        synchronized (registry) {
            // Removing a listener that is not present leaves the list unchanged, yet an already
            // empty entry is still cancelled and removed.
            entry.listeners.remove(listener);
            // The last listener is gone: stop the entry and drop it from the registry
            if (entry.listeners.isEmpty()) {
                entry.task.cancel();
                registry.providers.remove(key);
            }
        }
    }
}
