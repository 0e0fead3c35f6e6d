/*
 * Second stage of a video export that adds a cutout. It receives the first pass's outcome. Unless
 * the shared flag shows a cancel, it either starts a cutout pass on a new thread, from the first
 * pass's output to the preview file, or reports the failure to the MediaEditActivity at once. The
 * cutout's completion goes through an ExportCompleteCallback that keeps the first pass's scale.
 */
package app.mediaedit;

import io.belledex.travelboast.liftsubject.VideoSubjectLifter;
import io.belledex.travelboast.mediaeditor.ExportUseCase;
import io.belledex.travelboast.mediaeditor.MediaEditActivity;
import app.segmentation.OutputMode;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import app.callbacks.ActivityHolder;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class VideoCutoutResultHandler implements Function1 {

    public final AtomicBoolean cancelled;
    public final ExportUseCase exporter;
    public final File outputFile;
    public final File previewFile;
    public final PlaybackRateSetter onProgress;
    public final ActivityHolder activityRef;
    public final ExportUseCase.ExportCrop settings;

    public VideoCutoutResultHandler(AtomicBoolean atomicBoolean,
                             ExportUseCase exportUseCase, File file, File file2,
                             PlaybackRateSetter playbackRateSetter,
                             ActivityHolder activityHolder, ExportUseCase.ExportCrop exportCrop
    ) {
        this.cancelled = atomicBoolean;
        this.exporter = exportUseCase;
        this.outputFile = file;
        this.previewFile = file2;
        this.onProgress = playbackRateSetter;
        this.activityRef = activityHolder;
        this.settings = exportCrop;
    }

    @Override
    public final Object invoke(Object p) {
        final AtomicBoolean cancel = this.cancelled;
        // After a cancel, nothing is reported or started; the handler only returns Unit.
        if (!cancel.get()) {
            // The first pass gives its value, or its failure's Throwable: Java reads no Kotlin
            // Result.
            Object a = p;
            Throwable throwable = a instanceof Throwable ? (Throwable) a : null;

            final ActivityHolder activityHolder = this.activityRef;
            if (throwable == null) {
                // A success must be a Number; it becomes the scale later stored in the
                // MediaEditResult.
                final double doubleValue = ((Number) a).doubleValue();
                final File outputFile = this.outputFile;
                final File previewFile = this.previewFile;
                final ExportUseCase.ExportCrop settings = this.settings;

                final ExportCompleteCallback msObjectExportCompleteCallback =
                    new ExportCompleteCallback(
                        outputFile,
                        activityHolder,
                        previewFile,
                        settings,
                        doubleValue);
                // The output mode is PACKED_ALPHA.
                final VideoSubjectLifter.Config options =
                    new VideoSubjectLifter.Config(OutputMode.PACKED_ALPHA, 0, 0, 0);

                // Each export gets a fresh lifter on the exporter's context and runs on a
                // dedicated thread named VideoCutoutExport, so the blocking pass stays off the
                // caller's thread. The output file here becomes the task's input, and the preview
                // file becomes its output.
                VideoSubjectLifter cop = new VideoSubjectLifter(this.exporter.context);

                (new Thread(new VideoCutoutExportTask(cop, outputFile, previewFile, options, cancel, this.exporter, this.onProgress, msObjectExportCompleteCallback), "VideoCutoutExport")).start();

            } else {
                // The Throwable is wrapped back into a Kotlin failure, so onExportResult gets the
                // same shape as it does from the other handlers.
                Object obj = ResultKt.createFailure(throwable);
                MediaEditActivity mediaEditActivity = (MediaEditActivity) activityHolder.target;
                // Cleared before reporting, as the success path's final callback also does.
                mediaEditActivity.backCallback = null;
                mediaEditActivity.onExportResult(obj);
            }
        }
        return Unit.INSTANCE;
    }
}
