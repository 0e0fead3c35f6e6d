/*
 * Binds a toolbar panel with the same child fields as the frame-based toolbar binding, but with a
 * ConstraintLayout root. The constructor stores each view unchanged, and getRoot returns that
 * root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import g6.a_2;

public final class ToolbarPanelBinding2 implements a_2 {
    public final ConstraintLayout root;
    public final View divider;
    public final FrameLayout startContainer;
    public final FrameLayout endContainer;
    public final Toolbar toolbar;
    public final TextView titleText;
    public final ImageButton closeButton;
    /**
     * Arguments are stored in order without checks; the two FrameLayout containers can be swapped
     * without a compile error.
     */
    public ToolbarPanelBinding2(ConstraintLayout root, View divider,
        FrameLayout startContainer, FrameLayout endContainer,
        Toolbar toolbar, TextView titleText,
        ImageButton closeButton) {
      this.root = root;
      this.divider = divider;
      this.startContainer = startContainer;
      this.endContainer = endContainer;
      this.toolbar = toolbar;
      this.titleText = titleText;
      this.closeButton = closeButton;
    }

    /**
     * Returns the ConstraintLayout root.
     */
    @Override
    public final View getRoot() {
      return root;
    }

}
