package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of a layout with three FrameLayouts and an icon; rootLayout is the root that
 * getRoot returns.
 */
public final class IconTripleBinding implements ViewBinding {
    @NonNull public final FrameLayout leftFrame;
    @NonNull public final View leftDivider;
    @NonNull public final FrameLayout centerFrame;
    @NonNull public final View rightDivider;
    @NonNull public final ImageView iconImage;
    @NonNull public final FrameLayout rightFrame;
    @NonNull public final ConstraintLayout rootLayout;

    /**
     * The three FrameLayout parameters and the two View dividers compile if swapped, so callers
     * must pass them exactly as listed.
     */
    public IconTripleBinding(@NonNull ConstraintLayout rootLayout, @NonNull FrameLayout leftFrame,
            @NonNull View leftDivider, @NonNull FrameLayout centerFrame,
            @NonNull View rightDivider, @NonNull ImageView iconImage,
            @NonNull FrameLayout rightFrame) {
        this.rootLayout = rootLayout;
        this.leftFrame = leftFrame;
        this.leftDivider = leftDivider;
        this.centerFrame = centerFrame;
        this.rightDivider = rightDivider;
        this.iconImage = iconImage;
        this.rightFrame = rightFrame;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
