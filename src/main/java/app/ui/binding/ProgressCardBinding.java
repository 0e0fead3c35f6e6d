/*
 * Binds the views of a progress card layout: a ConstraintLayout root holding a MaterialCardView,
 * an image, a frame container, a progress bar, and title and subtitle texts. Each is stored once
 * by the constructor, and getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;

public final class ProgressCardBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final MaterialCardView card;
    public final ImageView image;
    public final FrameLayout container;
    public final ProgressBar progressBar;
    public final TextView title;
    public final TextView subtitle;
    /**
     * title and subtitle share the TextView type, so their order is not checked by the compiler;
     * each argument lands in its field unchanged.
     */
    public ProgressCardBinding(ConstraintLayout root, MaterialCardView card,
        ImageView image, FrameLayout container, ProgressBar progressBar,
        TextView title, TextView subtitle) {
      this.root = root;
      this.card = card;
      this.image = image;
      this.container = container;
      this.progressBar = progressBar;
      this.title = title;
      this.subtitle = subtitle;
    }

    /**
     * Returns the stored root.
     */
    @Override
    public final View getRoot() {
      return root;
    }

}
