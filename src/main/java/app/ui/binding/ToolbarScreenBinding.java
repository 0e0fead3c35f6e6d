/*
 * Binds a toolbar screen: a ConstraintLayout root with header and content frames, a Toolbar,
 * primary and secondary buttons, a title text and a back button. The constructor stores each view,
 * and getRoot returns the root for attaching the screen.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import g6.a_2;

public final class ToolbarScreenBinding implements a_2 {
    public final ConstraintLayout root;
    public final FrameLayout headerContainer;
    public final FrameLayout contentContainer;
    public final Toolbar toolbar;
    public final Button primaryButton;
    public final Button secondaryButton;
    public final TextView titleText;
    public final ImageButton backButton;
    /**
     * The two FrameLayouts and the two Buttons each share a type, so positional order decides
     * which view becomes header or content, and primary or secondary.
     */
    public ToolbarScreenBinding(ConstraintLayout root, FrameLayout headerContainer,
        FrameLayout contentContainer, Toolbar toolbar,
        Button primaryButton, Button secondaryButton,
        TextView titleText, ImageButton backButton) {
      this.root = root;
      this.headerContainer = headerContainer;
      this.contentContainer = contentContainer;
      this.toolbar = toolbar;
      this.primaryButton = primaryButton;
      this.secondaryButton = secondaryButton;
      this.titleText = titleText;
      this.backButton = backButton;
    }

    /**
     * Returns the root given to the constructor.
     */
    @Override
    public final View getRoot() {
      return root;
    }

}
