/*
 * Wraps the views of a button bar layout that comes in two shapes: one constructor takes linear
 * and frame layouts for the slots, the other takes buttons and text views. Both store them under
 * the same View-typed fields, and the variant field records which constructor ran, 0 or 1.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class ButtonBarBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final View leftSlot;
    public final View rightSlot;
    public final ImageButton button;
    public final View centerSlot;
    public final View extraSlot;
    /**
     * Container shape: sets variant to 0, and the slot layouts are stored widened to View, so
     * callers must cast to reach LinearLayout or FrameLayout methods.
     */
    public ButtonBarBinding(ConstraintLayout root, LinearLayout leftSlot,
        FrameLayout centerSlot, ImageButton button,
        LinearLayout rightSlot, FrameLayout extraSlot) {
      variant = 0;
      this.root = root;
      this.leftSlot = leftSlot;
      this.centerSlot = centerSlot;
      this.button = button;
      this.rightSlot = rightSlot;
      this.extraSlot = extraSlot;
    }

    /**
     * Widget shape: sets variant to 1, with leftSlot and rightSlot holding Buttons and centerSlot
     * and extraSlot holding TextViews behind the same View fields.
     */
    public ButtonBarBinding(ConstraintLayout root, Button leftSlot,
        Button rightSlot, ImageButton button, TextView centerSlot,
        TextView extraSlot) {
      variant = 1;
      this.root = root;
      this.leftSlot = leftSlot;
      this.rightSlot = rightSlot;
      this.button = button;
      this.centerSlot = centerSlot;
      this.extraSlot = extraSlot;
    }

    // Which of the two layout variants this binding was built from.
    public final int variant;

    @Override
    public final View getRoot() {
      // Case 0, case 1 and any other value through default all return the same root, so getRoot
      // behaves alike for either shape.
      switch (variant) {
      default:
      case 0:
          return root;
      case 1:
          return root;
      }
    }
}
