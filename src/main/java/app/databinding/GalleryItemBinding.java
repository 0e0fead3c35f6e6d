/*
 * Groups the views of one gallery entry (thumbnail, badge frame, left and right frames with their
 * dividers) into final fields fixed by the constructor; getRoot returns the enclosing
 * ConstraintLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import g6.a_2;

public final class GalleryItemBinding implements a_2 {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final FrameLayout badgeFrame;

    @NonNull
    public final View leftDivider;

    @NonNull
    public final FrameLayout leftFrame;

    @NonNull
    public final FrameLayout rightFrame;

    @NonNull
    public final View rightDivider;

    @NonNull
    public final ImageView thumbnailImage;

    /**
     * The last argument is rightFrame even though that field is declared before rightDivider;
     * leftFrame and rightFrame are both FrameLayout, so a swap still compiles.
     */
    public GalleryItemBinding(
            @NonNull ConstraintLayout root,
            @NonNull FrameLayout badgeFrame,
            @NonNull View leftDivider,
            @NonNull FrameLayout leftFrame,
            @NonNull View rightDivider,
            @NonNull ImageView thumbnailImage,
            @NonNull FrameLayout rightFrame
    ) {
        this.root = root;
        this.badgeFrame = badgeFrame;
        this.leftDivider = leftDivider;
        this.leftFrame = leftFrame;
        this.rightFrame = rightFrame;
        this.rightDivider = rightDivider;
        this.thumbnailImage = thumbnailImage;
    }

    @NonNull
    @Override
    public final View getRoot() {
        // Always the first constructor argument.
        return root;
    }
}
