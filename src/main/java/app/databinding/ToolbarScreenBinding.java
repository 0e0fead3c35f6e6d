/*
 * Holds a ConstraintLayout root with a Toolbar, a title TextView, a back ImageButton, a divider
 * View and two FrameLayouts, each final and set once. getRoot returns the root.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class ToolbarScreenBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final View divider;
    public final FrameLayout contentFrame;
    public final FrameLayout footerFrame;
    public final Toolbar toolbar;
    public final TextView titleText;
    public final ImageButton backButton;

    /**
     * contentFrame and footerFrame are adjacent FrameLayouts, so their order in the call alone
     * decides which field holds which. The Toolbar here is the androidx.appcompat class.
     */
    public ToolbarScreenBinding(ConstraintLayout root, View divider, FrameLayout contentFrame, FrameLayout footerFrame, Toolbar toolbar, TextView titleText, ImageButton backButton) {
        this.root = root;
        this.divider = divider;
        this.contentFrame = contentFrame;
        this.footerFrame = footerFrame;
        this.toolbar = toolbar;
        this.titleText = titleText;
        this.backButton = backButton;
    }

    @Override
    public final View getRoot() {
        return this.root;
    }
}
