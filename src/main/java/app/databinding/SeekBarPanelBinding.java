/*
 * Holds a panel laid out in a ConstraintLayout with two SeekBars, each followed by a TextView,
 * plus five ImageViews, a Button, a FrameLayout and two plain Views. The constructor stores every
 * argument in the field of the same name, and getRoot returns the ConstraintLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class SeekBarPanelBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ImageView imageA;
    public final View view;
    public final ImageView imageB;
    public final ImageView imageC;
    public final SeekBar seekA;
    public final TextView textA;
    public final Button buttonA;
    public final View view2;
    public final SeekBar seekB;
    public final TextView textB;
    public final FrameLayout frame;
    public final ImageView imageD;
    public final ImageView imageE;

    /**
     * seekA and textA come early in the call and seekB and textB later. The five ImageViews are
     * interchangeable by type, so their positions alone pick imageA through imageE.
     */
    public SeekBarPanelBinding(ConstraintLayout root, ImageView imageA, View view, ImageView imageB, ImageView imageC, SeekBar seekA, TextView textA, Button buttonA, View view2, SeekBar seekB, TextView textB, FrameLayout frame, ImageView imageD, ImageView imageE) {
        this.root = root;
        this.imageA = imageA;
        this.view = view;
        this.imageB = imageB;
        this.imageC = imageC;
        this.seekA = seekA;
        this.textA = textA;
        this.buttonA = buttonA;
        this.view2 = view2;
        this.seekB = seekB;
        this.textB = textB;
        this.frame = frame;
        this.imageD = imageD;
        this.imageE = imageE;
    }

    @Override
    public final View getRoot() {
        return this.root;
    }
}
