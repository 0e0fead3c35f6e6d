/*
 * Runnable that replays one onFileProgress call on the owner's delegate.
 */
package app.assetloader;

public final class OwnerRangeRunnable implements Runnable {
    public final MainThreadDownloadListener owner;
    public final String key;
    public final long last;
    public final long from;
    public final long first;
    public final long to;

    /**
     * Arguments arrive as key, from, to, first, last, in the same order the delegate receives them
     * in run, even though the fields are declared differently.
     */
    public OwnerRangeRunnable(MainThreadDownloadListener owner, String key, long from, long to, long first, long last) {
        this.owner = owner;
        this.key = key;
        this.from = from;
        this.to = to;
        this.first = first;
        this.last = last;
    }

    @Override
    public void run() {
        this.owner.delegate.onFileProgress(this.key, this.from, this.to, this.first, this.last);
    }
}
