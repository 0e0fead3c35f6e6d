package app.mediaedit;

import app.tasks2.TaskSession;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CancelExportAction implements Function0 {
    public final AtomicBoolean cancelled;
    public final TaskSession session;
    public final File outputFile;
    public final File previewFile;

    public CancelExportAction(AtomicBoolean atomicBoolean, TaskSession taskSession, File file, File file2) {
        this.cancelled = atomicBoolean;
        this.session = taskSession;
        this.outputFile = file;
        this.previewFile = file2;
    }

    @Override
    public final Object invoke() {
        // Set first so VideoCutoutResultHandler, which checks this flag, skips starting the
        // cutout.
        this.cancelled.set(true);
        this.session.release();
        this.outputFile.delete();
        this.previewFile.delete();
        return Unit.INSTANCE;
    }
}
