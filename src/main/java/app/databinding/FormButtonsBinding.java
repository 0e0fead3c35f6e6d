package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import g6.a_2;

/**
 * A ConstraintLayout form with MaterialButtons, plain Buttons, three texts, two images, a nested
 * ConstraintLayout and a divider.
 */
public final class FormButtonsBinding implements a_2 {
    public final ConstraintLayout root;
    public final MaterialButton buttonA;
    public final Button buttonB;
    public final TextView textA;
    public final TextView textB;
    public final MaterialButton materialC;
    public final MaterialButton materialD;
    public final Button buttonD;
    public final TextView textC;
    public final ImageView imageA;
    public final ImageView imageB;
    public final ConstraintLayout constraintB;
    public final View divider;

    /**
     * Binds by position; buttonA, materialC and materialD share a type, as do buttonB and buttonD,
     * so order errors compile.
     */
    public FormButtonsBinding(ConstraintLayout root, MaterialButton buttonA, Button buttonB, TextView textA, TextView textB, MaterialButton materialC, MaterialButton materialD, Button buttonD, TextView textC, ImageView imageA, ImageView imageB, ConstraintLayout constraintB, View divider) {
        this.root = root;
        this.buttonA = buttonA;
        this.buttonB = buttonB;
        this.textA = textA;
        this.textB = textB;
        this.materialC = materialC;
        this.materialD = materialD;
        this.buttonD = buttonD;
        this.textC = textC;
        this.imageA = imageA;
        this.imageB = imageB;
        this.constraintB = constraintB;
        this.divider = divider;
    }

    @Override
    public final View getRoot() {
        return this.root;
    }
}
