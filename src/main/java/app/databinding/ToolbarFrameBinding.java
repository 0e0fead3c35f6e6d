/*
 * Holds a FrameLayout root with a Toolbar, a title TextView, a close ImageButton, a divider View
 * and two inner FrameLayouts. getRoot returns the root FrameLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import g6.a_2;

public final class ToolbarFrameBinding implements a_2 {
    public final FrameLayout root;
    public final View divider;
    public final FrameLayout frameA;
    public final FrameLayout frameB;
    public final Toolbar toolbar;
    public final TextView titleText;
    public final ImageButton closeButton;

    /**
     * root, frameA and frameB are all FrameLayouts, passed first, third and fourth. Mixing them up
     * compiles but changes which one getRoot returns.
     */
    public ToolbarFrameBinding(FrameLayout root, View divider, FrameLayout frameA, FrameLayout frameB, Toolbar toolbar, TextView titleText, ImageButton closeButton) {
        this.root = root;
        this.divider = divider;
        this.frameA = frameA;
        this.frameB = frameB;
        this.toolbar = toolbar;
        this.titleText = titleText;
        this.closeButton = closeButton;
    }

    @Override
    public final View getRoot() {
        return this.root;
    }
}
