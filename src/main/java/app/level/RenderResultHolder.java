/*
 * One-shot frame receiver: onFrame stores the frame's size and pixels, then sets ready and calls
 * notifyAll under lock, which is what the wait loop in DecalTextureUpdater checks.
 */
package app.level;

import app.geometry.IntPair;
import bitmaps.RenderEngine;

public final class RenderResultHolder extends RenderEngine.FrameListener {

    public boolean ready = false;
    public final Object lock = new Object();
    public int width = 0;
    public int height = 0;
    public byte[] pixels = null;

    @Override
    public final void onFrame(IntPair t, byte[] u) {
        width  = t.first;
        height = t.second;
        pixels = u;
        // The waiter reads width, height and pixels only after taking this same lock, so the
        // writes made above are visible to it.
        synchronized (lock) {
            ready = true;
            lock.notifyAll();
        }
    }
}
