package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of one item card; rootLayout, not innerLayout, is the root that getRoot returns.
 */
public final class ItemCardBinding implements ViewBinding {
    @NonNull public final ImageView iconImage;
    @NonNull public final View divider;
    @NonNull public final FrameLayout mediaFrame;
    @NonNull public final TextView titleText;
    @NonNull public final TextView subtitleText;
    @NonNull public final ConstraintLayout rootLayout;
    @NonNull public final LinearLayout footerRow;
    @NonNull public final ConstraintLayout innerLayout;

    /**
     * rootLayout and innerLayout are both ConstraintLayout, and titleText and subtitleText are
     * both TextView. Swapping either pair compiles, so keep this order.
     */
    public ItemCardBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView iconImage,
            @NonNull View divider, @NonNull FrameLayout mediaFrame,
            @NonNull ConstraintLayout innerLayout, @NonNull TextView titleText,
            @NonNull TextView subtitleText, @NonNull LinearLayout footerRow) {
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.divider = divider;
        this.mediaFrame = mediaFrame;
        this.innerLayout = innerLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerRow = footerRow;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
