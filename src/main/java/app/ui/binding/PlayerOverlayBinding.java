package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import g6.a_2;

/**
 * Holds the views of the player overlay; rootLayout is the root that getRoot returns.
 */
public final class PlayerOverlayBinding implements a_2 {
    @NonNull public final TextView titleText;
    @NonNull public final TextView subtitleText;
    @NonNull public final LinearLayout leftRow;
    @NonNull public final TextView leftLabel;
    @NonNull public final TextView centerLabel;
    @NonNull public final TextView rightLabel;
    @NonNull public final View divider;
    @NonNull public final LinearLayout rightRow;
    @NonNull public final ImageButton closeButton;
    @NonNull public final ConstraintLayout rootLayout;
    @NonNull public final FrameLayout mediaFrame;

    /**
     * leftRow and rightRow, and the five TextView parameters, compile when swapped with one of the
     * same type. Callers must keep this exact order, which differs from the field order.
     */
    public PlayerOverlayBinding(@NonNull ConstraintLayout rootLayout, @NonNull View divider,
            @NonNull FrameLayout mediaFrame, @NonNull TextView titleText,
            @NonNull TextView subtitleText, @NonNull LinearLayout leftRow,
            @NonNull LinearLayout rightRow, @NonNull TextView leftLabel,
            @NonNull TextView centerLabel, @NonNull TextView rightLabel,
            @NonNull ImageButton closeButton) {
        this.rootLayout = rootLayout;
        this.divider = divider;
        this.mediaFrame = mediaFrame;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.leftRow = leftRow;
        this.rightRow = rightRow;
        this.leftLabel = leftLabel;
        this.centerLabel = centerLabel;
        this.rightLabel = rightLabel;
        this.closeButton = closeButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
