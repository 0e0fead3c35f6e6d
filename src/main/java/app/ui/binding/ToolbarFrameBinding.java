/*
 * Binds a toolbar layout whose root is a FrameLayout holding a divider, start and end frames, a
 * Toolbar, a title text and a close button. The constructor stores each view, and getRoot returns
 * the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.viewbinding.ViewBinding;

public final class ToolbarFrameBinding implements ViewBinding {
    public final FrameLayout root;
    public final View divider;
    public final FrameLayout startContainer;
    public final FrameLayout endContainer;
    public final Toolbar toolbar;
    public final TextView titleText;
    public final ImageButton closeButton;
    /**
     * startContainer and endContainer share the FrameLayout type, so their order matters and is
     * not checked by the compiler.
     */
    public ToolbarFrameBinding(FrameLayout root, View divider,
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
     * Returns the FrameLayout root.
     */
    @Override
    public final View getRoot() {
      return root;
    }

}
