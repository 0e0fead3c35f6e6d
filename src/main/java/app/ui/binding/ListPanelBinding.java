/*
 * Gathers the views of a list panel: a ConstraintLayout root, a top frame named container, a
 * RecyclerView, a footer frame, two image views and a nested empty-state layout. It has the same
 * field shape as the list page binding, apart from the name of the top frame.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class ListPanelBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final FrameLayout container;
    public final RecyclerView list;
    public final FrameLayout footer;
    public final ImageView thumbnail;
    public final ImageView badge;
    public final ConstraintLayout emptyState;
    /**
     * The arguments are stored in order with no checks; thumbnail and badge share the ImageView
     * type, so swapping them still compiles but binds the wrong view.
     */
    public ListPanelBinding(ConstraintLayout root, FrameLayout container,
        RecyclerView list, FrameLayout footer, ImageView thumbnail,
        ImageView badge, ConstraintLayout emptyState) {
      this.root = root;
      this.container = container;
      this.list = list;
      this.footer = footer;
      this.thumbnail = thumbnail;
      this.badge = badge;
      this.emptyState = emptyState;
    }

    /**
     * Returns the root passed in.
     */
    @Override
    public final View getRoot() {
      return root;
    }

}
