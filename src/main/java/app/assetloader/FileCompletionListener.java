package app.assetloader;

import java.io.File;

// Forwards file completion to the delegate, then posts the label to the hub's listeners.
public final class FileCompletionListener implements AssetSyncManager.ChangeListener {
    public final AssetSyncManager.ChangeListener delegate;
    public final StringEventHub hub;
    public final String label;

    public FileCompletionListener(AssetSyncManager.ChangeListener delegate, StringEventHub hub, String label) {
        this.delegate = delegate;
        this.hub = hub;
        this.label = label;
    }

    @Override
    public void onFileReady(File file) {
        // The delegate runs first and synchronously; if it throws, the hub's listeners are not
        // notified.
        this.delegate.onFileReady(file);
        StringEventHub hub = this.hub;
        // Listeners are not called here; they run whenever the hub's transport executes the task.
        hub.transport.invoke(new ListenerNotifyTask(hub, this.label));
    }
}
