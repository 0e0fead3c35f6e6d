/*
 * Handles the completion callback of an Android PixelCopy request into a shared Bitmap and hands
 * the copied bytes to a waiting thread through an AtomicReference, with a CountDownLatch that
 * signals completion.
 */
package capture;

import android.graphics.Bitmap;
import android.view.PixelCopy;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/** Stores the copied pixels unless the session was stopped or the copy failed, then releases the latch. */
public final class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final FrameCapture session;
    public final Bitmap bitmap;
    public final AtomicReference result;
    public final CountDownLatch latch;


    public PixelCopyListener(FrameCapture session, Bitmap bitmap, AtomicReference result, CountDownLatch latch) {
        super();
        this.session = session;
        this.bitmap = bitmap;
        this.result = result;
        this.latch = latch;
    }


    @Override
   public final void onPixelCopyFinished(int copyResult) {
        byte[] pixels;
        // PixelCopy reports success as 0; on failure, or if the session stopped meanwhile, the
        // reference keeps whatever it held before.
        if (!this.session.stopped.get() && copyResult == 0) {
            // The array is sized by getByteCount, so it holds the whole bitmap in the bitmap's own
            // pixel format.
            ByteBuffer buffer = ByteBuffer.wrap(pixels = new byte[this.bitmap.getByteCount()]);
            this.bitmap.copyPixelsToBuffer(buffer);
            this.result.set(pixels);
        }

        // The latch is released on every path, including failure, so a thread waiting on it never
        // stays blocked by this callback.
        this.latch.countDown();
    }
}
