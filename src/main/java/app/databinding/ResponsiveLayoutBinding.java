/*
 * Holds one of two layout variants in the same five fields. The first constructor takes a Button
 * and three TextViews and sets layoutVariant to 1. The second takes two ShapeableImageViews, a
 * FrameLayout and an inner ConstraintLayout and sets it to 0. The fields are typed View so both
 * variants fit, and code reading them must check layoutVariant before casting to a specific widget
 * type.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBinding;

public final class ResponsiveLayoutBinding implements ViewBinding {
    /**
     * 1 for the Button and TextView constructor, 0 for the image-based one; no other value is ever
     * assigned.
     */
    public final int layoutVariant;

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final View contentView;

    @NonNull
    public final View titleView;

    @NonNull
    public final View subtitleView;

    @NonNull
    public final View footerView;

    public ResponsiveLayoutBinding(
            @NonNull ConstraintLayout root,
            @NonNull Button contentView,
            @NonNull TextView titleView,
            @NonNull TextView subtitleView,
            @NonNull TextView footerView
    ) {
        this.layoutVariant = 1;
        this.root = root;
        this.contentView = contentView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.footerView = footerView;
    }

    public ResponsiveLayoutBinding(
            @NonNull ConstraintLayout root,
            @NonNull ShapeableImageView titleView,
            @NonNull FrameLayout subtitleView,
            @NonNull ConstraintLayout contentView,
            @NonNull ShapeableImageView footerView
    ) {
        this.layoutVariant = 0;
        this.root = root;
        this.titleView = titleView;
        this.footerView = subtitleView;
        this.contentView = contentView;
        this.subtitleView = footerView;
    }

    @NonNull
    @Override
    public final View getRoot() {
        // Both branches return root, so the variant does not change the result.
        switch (layoutVariant) {
            case 0:
                return root;
            default:
                return root;
        }
    }
}
