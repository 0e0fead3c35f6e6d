package app.map;

/** Receives a frame's pixel data and signals waiting threads */
public final class FrameCallback extends sl.AssetContext.FrameListener {
    public boolean ready = false;
    public final Object lock = new Object();
    public int width = 0;
    public int height = 0;
    public byte[] pixels = null;

    @Override
    public final void onFrame(yl.Size size, final byte[] data) {
        // copy values
        this.width = size.width;
        this.height = size.height;
        this.pixels = data;
        synchronized (lock) {
            // signal waiting threads that the data is ready
            ready = true;
            lock.notifyAll();
        }
    }
}
