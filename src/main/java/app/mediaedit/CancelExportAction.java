/*
 * Cancels an export. It sets the shared cancel flag, cancels the Transformer run, deletes both the
 * output file and the preview file, and returns Unit.
 */
package app.mediaedit;

import androidx.media3.transformer.Transformer;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CancelExportAction implements Function0<Unit> {
    public final AtomicBoolean cancelled;
    public final Transformer session;
    public final File outputFile;
    public final File previewFile;

    public CancelExportAction(AtomicBoolean atomicBoolean, Transformer taskSession, File file, File file2) {
        this.cancelled = atomicBoolean;
        this.session = taskSession;
        this.outputFile = file;
        this.previewFile = file2;
    }

    @Override
    public final Unit invoke() {
        // The flag is set first so that code which checks it, such as the video cutout result
        // handler, skips its work.
        this.cancelled.set(true);
        this.session.cancel();
        this.outputFile.delete();
        this.previewFile.delete();
        return Unit.INSTANCE;
    }
}
