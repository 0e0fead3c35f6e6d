/*
 * Runnable that calls the owner's delegate onFileDone with the stored value first and the name
 * second, the reverse of constructor order.
 */
package app.assetloader;

public final class OwnerNamedRunnable implements Runnable {
    public final MainThreadDownloadListener owner;
    public final String name;
    public final long value;

    public OwnerNamedRunnable(MainThreadDownloadListener owner, String name, long value) {
        this.owner = owner;
        this.name = name;
        this.value = value;
    }

    @Override
    public void run() {
        this.owner.delegate.onFileDone(this.value, this.name);
    }
}
