/*
 * Runnable snapshot of one file's progress. The name, bytes read, total bytes, start time and end
 * time are fixed when it is built, so the report carries those values rather than the ones current
 * at run time. run passes all five, in that order, to onFileProgress on the owning
 * ThrottledDownloadListener's delegate.
 */
package app.assets;

public final class RecordNotifier implements Runnable {

    public final long bytesRead;

    public final long bytesTotal;

    public final long endTime;

    public final String name;

    public final ThrottledDownloadListener owner;

    public final long startTime;

    public RecordNotifier(ThrottledDownloadListener throttledDownloadListener, String name, long bytesRead, long bytesTotal, long startTime, long endTime) {
        this.owner = throttledDownloadListener;
        this.name = name;
        this.bytesRead = bytesRead;
        this.bytesTotal = bytesTotal;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final void run() {
        long endTime = this.endTime;
        this.owner.delegate.onFileProgress(this.name, this.bytesRead, this.bytesTotal, this.startTime, endTime);
    }
}
