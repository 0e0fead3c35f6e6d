/*
 * Keeps references to the views of a card laid out in a ConstraintLayout: a ShapeableImageView, a
 * ProgressBar, an ImageView, a FrameLayout, two title TextViews and a divider. Each is final and
 * set once; getRoot returns the ConstraintLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;



/**
 * ViewBinding is named here by its full package rather than imported.
 */
public final class ProfileCardBinding implements androidx.viewbinding.ViewBinding {
    public final ConstraintLayout root;
    public final View divider;
    public final TextView titleA;
    public final TextView titleB;
    public final ShapeableImageView avatar;
    public final ProgressBar progress;
    public final ImageView imageView;
    public final FrameLayout frameView;

    /**
     * Arguments bind by position. titleA and titleB are adjacent TextViews, so their order in the
     * call alone decides which field holds which.
     */
    public ProfileCardBinding(ConstraintLayout root, TextView firstText, TextView secondText, LinearLayout row, TextView thirdText, View divider, TextView titleA, TextView titleB, ShapeableImageView avatar, ProgressBar progress, ImageView imageView, FrameLayout frameView) {
        this.root = root;
        this.divider = divider;
        this.titleA = titleA;
        this.titleB = titleB;
        this.avatar = avatar;
        this.progress = progress;
        this.imageView = imageView;
        this.frameView = frameView;
    }

    @Override
    public final View getRoot() {
        return this.root;
    }
}
