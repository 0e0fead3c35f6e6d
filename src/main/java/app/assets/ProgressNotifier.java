/*
 * Runnable that, when run, passes its stored code and position to onStart on the owning
 * ThrottledDownloadListener's delegate, so that report can run wherever the runnable is sent.
 */
package app.assets;

public final class ProgressNotifier implements Runnable {

    public final int code;

    public final long position;

    public final ThrottledDownloadListener owner;

    public ProgressNotifier(ThrottledDownloadListener throttledDownloadListener, int code, long position) {
        this.owner = throttledDownloadListener;
        this.code = code;
        this.position = position;
    }

    @Override
    public final void run() {
        long position = this.position;
        this.owner.delegate.onStart(this.code, position);
    }
}
