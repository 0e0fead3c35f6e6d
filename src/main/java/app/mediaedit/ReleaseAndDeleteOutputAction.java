package app.mediaedit;

import app.tasks2.TaskSession;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ReleaseAndDeleteOutputAction implements Function0 {
    public final TaskSession session;
    public final File file;

    public ReleaseAndDeleteOutputAction(TaskSession taskSession, File file2) {
        this.session = taskSession;
        this.file = file2;
    }

    @Override
    public final Object invoke() {
        // The session is released before deletion. The delete result is ignored, so a missing file
        // raises nothing.
        this.session.release();
        this.file.delete();
        return Unit.INSTANCE;
    }
}
