package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

import io.belledex.travelboast.mediaeditor.CropCanvasView;
import io.belledex.travelboast.mediaeditor.TrimmerView;

import g6.a_2;

/**
 * Holds the views of the video editor; rootFrame is the root that getRoot returns.
 */
public final class VideoEditorBinding implements a_2 {
    @NonNull public final FrameLayout rootFrame;
    @NonNull public final ImageButton closeButton;
    @NonNull public final CropCanvasView cropCanvas;
    @NonNull public final TextView timeText;
    @NonNull public final MaterialButton saveButton;
    @NonNull public final Button cancelButton;
    /**
     * A nested binding, not a View; its own getRoot gives the included dialog's root view.
     */
    @NonNull public final ProgressDialogBinding progressDialog;
    @NonNull public final ImageButton rotateButton;
    @NonNull public final ImageButton flipButton;
    @NonNull public final ProgressBar progressBar;
    @NonNull public final ImageButton undoButton;
    @NonNull public final MaterialButton exportButton;
    @NonNull public final FrameLayout trimFrame;
    @NonNull public final ImageButton redoButton;
    @NonNull public final FrameLayout previewFrame;
    @NonNull public final TrimmerView trimmer;
    @NonNull public final LinearLayout toolRow;

    /**
     * Callers must pass views in this order. The five ImageButton, two MaterialButton and three
     * FrameLayout parameters compile when swapped with one of the same type. No null checks are
     * made.
     */
    public VideoEditorBinding(@NonNull FrameLayout rootFrame, @NonNull ImageButton closeButton,
            @NonNull CropCanvasView cropCanvas, @NonNull TextView timeText,
            @NonNull MaterialButton saveButton, @NonNull Button cancelButton,
            @NonNull ProgressDialogBinding progressDialog, @NonNull ImageButton rotateButton,
            @NonNull ImageButton flipButton, @NonNull ProgressBar progressBar,
            @NonNull ImageButton undoButton, @NonNull MaterialButton exportButton,
            @NonNull FrameLayout trimFrame, @NonNull ImageButton redoButton,
            @NonNull FrameLayout previewFrame, @NonNull TrimmerView trimmer,
            @NonNull LinearLayout toolRow) {
        this.rootFrame = rootFrame;
        this.closeButton = closeButton;
        this.cropCanvas = cropCanvas;
        this.timeText = timeText;
        this.saveButton = saveButton;
        this.cancelButton = cancelButton;
        this.progressDialog = progressDialog;
        this.rotateButton = rotateButton;
        this.flipButton = flipButton;
        this.progressBar = progressBar;
        this.undoButton = undoButton;
        this.exportButton = exportButton;
        this.trimFrame = trimFrame;
        this.redoButton = redoButton;
        this.previewFrame = previewFrame;
        this.trimmer = trimmer;
        this.toolRow = toolRow;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootFrame;
    }

}
