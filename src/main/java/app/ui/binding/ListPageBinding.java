/*
 * Holds the views of a list page: a ConstraintLayout root with a header frame, a RecyclerView, a
 * footer frame, two image views and a nested ConstraintLayout for an empty state. The constructor
 * stores them unchanged, and getRoot returns the root for attaching the page.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

public final class ListPageBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final FrameLayout header;
    public final RecyclerView list;
    public final FrameLayout footer;
    public final ImageView thumbnail;
    public final ImageView badge;
    public final ConstraintLayout emptyState;
    /**
     * No view is looked up or validated here; whoever builds the binding decides which view fills
     * each field.
     */
    public ListPageBinding(ConstraintLayout root, FrameLayout header,
        RecyclerView list, FrameLayout footer, ImageView thumbnail,
        ImageView badge, ConstraintLayout emptyState) {
      this.root = root;
      this.header = header;
      this.list = list;
      this.footer = footer;
      this.thumbnail = thumbnail;
      this.badge = badge;
      this.emptyState = emptyState;
    }

    @Override
    public final View getRoot() {
      return root;
    }

}
