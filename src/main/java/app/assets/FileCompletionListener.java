/*
 * Wraps a FileConsumer: each file goes first to the wrapped consumer, then a ListenerNotifier for
 * the stored path is handed to the registry's dispatcher, which informs the registered
 * PathListeners.
 */
package app.assets;

import java.io.File;

public final class FileCompletionListener implements AssetBundleManager.FileConsumer {

    public final AssetBundleManager.FileConsumer delegate;

    public final String path;

    public final ListenerRegistry owner;

    public FileCompletionListener(AssetBundleManager.FileConsumer fileConsumer, ListenerRegistry listenerRegistry, String path) {
        this.delegate = fileConsumer;
        this.owner = listenerRegistry;
        this.path = path;
    }

    @Override
    public final void accept(File file) {
        this.delegate.accept(file);
        // The notification comes after delegate.accept, so if that call throws, no listener hears
        // about the path.
        ListenerRegistry listenerRegistry = this.owner;
        listenerRegistry.dispatcher.invoke(new ListenerNotifier(listenerRegistry, this.path));
    }
}
