/*
 * Runnable that carries one Throwable and, when run, hands it to onError on the owning
 * ThrottledDownloadListener's delegate, so the caller decides when and on which thread the error
 * report runs.
 */
package app.assets;

public final class ErrorNotifier implements Runnable {

    public final Throwable error;

    public final ThrottledDownloadListener owner;

    public ErrorNotifier(ThrottledDownloadListener throttledDownloadListener, Throwable error) {
        this.owner = throttledDownloadListener;
        this.error = error;
    }

    @Override
    public final void run() {
        Throwable throwable = this.error;
        this.owner.delegate.onError(throwable);
    }
}
