package app.assetloader;

// Runnable that passes an int and a long payload to the owner's delegate.
public final class OwnerIndexedRunnable implements Runnable {
    public final MainThreadDownloadListener owner;
    public final int index;
    public final long timestamp;

    public OwnerIndexedRunnable(MainThreadDownloadListener owner, int index, long timestamp) {
        this.owner = owner;
        this.index = index;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        // delegate is read when run executes, not at construction, so the call goes to whichever
        // delegate the owner holds then.
        this.owner.delegate.onTotals(this.index, this.timestamp);
    }
}
