/*
 * Progress callback for the cutout pass. It takes a Float fraction and a Bitmap, then posts a
 * ProgressUpdateRunnable onto the exporter's handler; the runnable carries the fraction, the
 * cancel flag and the progress target, so the update runs on the handler's thread rather than the
 * caller's.
 */
package app.mediaedit;

import android.graphics.Bitmap;

import io.belledex.travelboast.mediaeditor.ExportUseCase;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ExportProgressListener implements Function2 {
    public final ExportUseCase exporter;
    public final AtomicBoolean cancelled;
    public final PlaybackRateSetter onProgress;

    public ExportProgressListener(ExportUseCase exportUseCase, AtomicBoolean atomicBoolean,
                           PlaybackRateSetter playbackRateSetter) {
        this.exporter = exportUseCase;
        this.cancelled = atomicBoolean;
        this.onProgress = playbackRateSetter;
    }

    @Override
    public final Object invoke(Object p, Object p2) {
        // Unboxing throws NullPointerException if p is null.
        final float pVal = (Float) p;
        Bitmap bitmap = (Bitmap) p2;
        this.exporter.handler.post(new ProgressUpdateRunnable(this.cancelled, this.onProgress, pVal));
        return Unit.INSTANCE;
    }
}
