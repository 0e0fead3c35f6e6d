/*
 * Completion handler for image export. It unwraps the Kotlin Result and turns a numeric success
 * into a MediaEditResult for the output file, with the stored crop and that number as the scale.
 * It then clears the activity's backCallback and passes the result or the failure to
 * onExportResult.
 */
package app.mediaedit;

import android.net.Uri;

import app.callbacks.ActivityHolder;
import io.belledex.travelboast.mediaeditor.ExportUseCase;
import io.belledex.travelboast.mediaeditor.MediaEditActivity;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ImageExportResultHandler implements Function1 {
    public final ActivityHolder activityRef;
    public final java.io.File outputFile;
    public final ExportUseCase.ExportCrop settings;

    public ImageExportResultHandler(ActivityHolder activityHolder, java.io.File file, ExportUseCase.ExportCrop exportCrop) {
        this.activityRef = activityHolder;
        this.outputFile = file;
        this.settings = exportCrop;
    }

    @Override
    public final Object invoke(Object obj) {
        Object a = ((Result) obj).a;
        if (!(a instanceof Result.Failure)) {
            // Any success value must be a Number; otherwise this cast throws ClassCastException.
            double scale = ((Number) a).doubleValue();
            a = new MediaEditResult(Uri.fromFile(this.outputFile), this.settings.crop, scale);
        }
        MediaEditActivity activity = (MediaEditActivity) this.activityRef.target;
        activity.backCallback = null;
        activity.onExportResult(a);
        return Unit.INSTANCE;
    }
}
