/*
 * Final step of a video cutout export. It deletes the intermediate file that fed the cutout pass
 * and turns a success into a MediaEditResult for the preview file, with the stored crop and scale.
 * It then clears the activity's backCallback and hands that result, or the failure, to the
 * MediaEditActivity.
 */
package app.mediaedit;

import android.net.Uri;

import app.callbacks.ActivityHolder;
import io.belledex.travelboast.mediaeditor.ExportUseCase;
import io.belledex.travelboast.mediaeditor.MediaEditActivity;

import java.io.File;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ExportCompleteCallback implements Function1 {
    public final File outputFile;
    public final ActivityHolder activityRef;
    public final File previewFile;
    public final ExportUseCase.ExportCrop settings;
    public final double scale;

    public ExportCompleteCallback(File file, ActivityHolder activityHolder, File file2, ExportUseCase.ExportCrop exportCrop, double d) {
        this.outputFile = file;
        this.activityRef = activityHolder;
        this.previewFile = file2;
        this.settings = exportCrop;
        this.scale = d;
    }

    @Override
    public final Object invoke(Object obj) {
        // The file is deleted on success and on failure alike, because only the preview file is
        // reported.
        this.outputFile.delete();
        Object a = obj;
        // Any value that is not a Result.Failure, including Unit, counts as success; a failure
        // passes through unchanged.
        if (!(a instanceof Result.Failure)) {
            a = new MediaEditResult(Uri.fromFile(this.previewFile), this.settings.crop, this.scale);
        }
        MediaEditActivity activity = (MediaEditActivity) this.activityRef.target;
        activity.backCallback = null;
        activity.onExportResult(a);
        return Unit.INSTANCE;
    }
}
