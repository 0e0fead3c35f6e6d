/*
 * Holds the widgets of a screen built around a CropCanvasView and a TrimmerView, together with a
 * SceneBuilder bar, several ImageButtons, save and cancel buttons, a time TextView and a
 * ProgressBar, all under a root FrameLayout. Each field is final and set once in the constructor,
 * and getRoot returns that root.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import io.belledex.travelboast.mediaeditor.CropCanvasView;
import io.belledex.travelboast.mediaeditor.TrimmerView;

import g6.a_2;

public final class CropEditorBinding implements a_2 {
    public final FrameLayout frame;
    public final ImageButton closeButton;
    public final CropCanvasView cropCanvas;
    public final TextView timeText;
    public final MaterialButton saveButton;
    public final Button cancelButton;
    public final SceneBuilder toolbarBar;
    public final ImageButton rotateButton;
    public final ImageButton flipButton;
    public final ProgressBar progressBar;
    public final ImageButton buttonF;
    public final MaterialButton buttonG;
    public final FrameLayout frameH;
    public final ImageButton buttonI;
    public final FrameLayout frameJ;
    public final TrimmerView trimmer;
    public final LinearLayout linearL;

    /**
     * Arguments bind by position only. Among the seventeen are five ImageButtons, three
     * FrameLayouts and two MaterialButtons, so a swapped pair of the same type compiles and leaves
     * each of the two fields pointing at the other's widget.
     */
    public CropEditorBinding(FrameLayout frame, ImageButton closeButton, CropCanvasView cropCanvas, TextView timeText, MaterialButton saveButton, Button cancelButton, SceneBuilder toolbarBar, ImageButton rotateButton, ImageButton flipButton, ProgressBar progressBar, ImageButton buttonF, MaterialButton buttonG, FrameLayout frameH, ImageButton buttonI, FrameLayout frameJ, TrimmerView trimmer, LinearLayout linearL) {
        this.frame = frame;
        this.closeButton = closeButton;
        this.cropCanvas = cropCanvas;
        this.timeText = timeText;
        this.saveButton = saveButton;
        this.cancelButton = cancelButton;
        this.toolbarBar = toolbarBar;
        this.rotateButton = rotateButton;
        this.flipButton = flipButton;
        this.progressBar = progressBar;
        this.buttonF = buttonF;
        this.buttonG = buttonG;
        this.frameH = frameH;
        this.buttonI = buttonI;
        this.frameJ = frameJ;
        this.trimmer = trimmer;
        this.linearL = linearL;
    }

    /**
     * Returns frame, the first constructor argument, rather than frameH or frameJ, which are also
     * FrameLayouts.
     */
    @Override
    public final View getRoot() {
        return this.frame;
    }
}
