/*
 * Holds references to the views of a profile header: a ConstraintLayout root, a divider, name and
 * subtitle texts, a shapeable avatar image, a progress bar, a badge image and an overlay frame.
 * The constructor fills these fields, and getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import g6.a_2;

public final class ProfileHeaderBinding implements a_2 {
    public final ConstraintLayout root;
    public final View divider;
    public final TextView nameText;
    public final TextView subtitleText;
    public final ShapeableImageView avatar;
    public final ProgressBar progress;
    public final ImageView badge;
    public final FrameLayout overlay;
    /**
     * Callers must pass arguments in the declared order; several parameters share the TextView
     * type, so a swapped pair compiles but binds the wrong view.
     */
    public ProfileHeaderBinding(ConstraintLayout root, TextView textView,
        TextView textView1, LinearLayout linearLayout,
        TextView textView2, View divider, TextView nameText,
        TextView subtitleText, ShapeableImageView avatar,
        ProgressBar progress, ImageView badge, FrameLayout overlay) {
      this.root = root;
      this.divider = divider;
      this.nameText = nameText;
      this.subtitleText = subtitleText;
      this.avatar = avatar;
      this.progress = progress;
      this.badge = badge;
      this.overlay = overlay;
    }

    /**
     * Returns the root stored by the constructor.
     */
    @Override
    public final View getRoot() {
      return root;
    }

}
