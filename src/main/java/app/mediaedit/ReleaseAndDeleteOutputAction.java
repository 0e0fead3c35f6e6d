/*
 * Cleanup action that cancels a Transformer run, then deletes one file and returns Unit. Unlike
 * the cancel action, it touches no flag and only one file.
 */
package app.mediaedit;

import androidx.media3.transformer.Transformer;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ReleaseAndDeleteOutputAction implements Function0<Unit> {
    public final Transformer session;
    public final File file;

    public ReleaseAndDeleteOutputAction(Transformer taskSession, File file2) {
        this.session = taskSession;
        this.file = file2;
    }

    @Override
    public final Unit invoke() {
        this.session.cancel();
        this.file.delete();
        return Unit.INSTANCE;
    }
}
