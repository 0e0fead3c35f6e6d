/*
 * Cutout pass of a video export, run on its own thread. It runs the subject lifter synchronously
 * from the input file to the output file, letting it poll the shared cancel flag and post progress
 * through the exporter's handler. It then posts a BackgroundTask carrying the outcome back to that
 * handler.
 */
package app.mediaedit;

import android.net.Uri;

import io.belledex.travelboast.liftsubject.VideoSubjectLifter;
import io.belledex.travelboast.mediaeditor.ExportUseCase;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.ResultKt;
import kotlin.Unit;

public final class VideoCutoutExportTask implements Runnable {
    public final VideoSubjectLifter processor;
    public final File inputFile;
    public final File outputFile;
    public final VideoSubjectLifter.Config options;
    public final AtomicBoolean cancelled;
    public final ExportUseCase exporter;
    public final PlaybackRateSetter onProgress;
    public final ExportCompleteCallback onComplete;

    public VideoCutoutExportTask(VideoSubjectLifter cutoutProcessor, File file, File file2,
                          VideoSubjectLifter.Config options, AtomicBoolean atomicBoolean,
                          ExportUseCase exportUseCase, PlaybackRateSetter playbackRateSetter,
                          ExportCompleteCallback exportCompleteCallback) {
        this.processor = cutoutProcessor;
        this.inputFile = file;
        this.outputFile = file2;
        this.options = options;
        this.cancelled = atomicBoolean;
        this.exporter = exportUseCase;
        this.onProgress = playbackRateSetter;
        this.onComplete = exportCompleteCallback;
    }

    @Override
    public final void run() {
        Object result;
        try {
            final AtomicBoolean atomicBoolean = this.cancelled;
            // The cancel check and the progress listener both read the same AtomicBoolean that the
            // cancel action sets.
            this.processor.process(Uri.fromFile(this.inputFile), this.outputFile, this.options,
                    new AtomicBooleanGetter(atomicBoolean),
                    new ExportProgressListener(this.exporter, atomicBoolean, this.onProgress));
            result = Unit.INSTANCE;
        } catch (Exception ex) {
            // Any Exception becomes a Kotlin failure value, so the outcome is either Unit or a
            // failure; Errors are not caught.
            result = ResultKt.createFailure(ex);
        }
        // This is posted on both paths, so completion handling runs on the handler's thread with
        // the flag, both files and the callback.
        this.exporter.handler.post(new BackgroundTask(this.cancelled, this.inputFile, this.outputFile, this.onComplete, result, 0));
    }
}
