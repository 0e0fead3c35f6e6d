package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of the error panel layout; rootLayout is the root that getRoot returns.
 */
public final class ErrorPanelBinding implements ViewBinding {
    @NonNull public final Button actionButton;
    @NonNull public final ConstraintLayout rootLayout;
    @NonNull public final TextView titleText;
    @NonNull public final TextView messageText;
    @NonNull public final LinearLayout contentRow;
    @NonNull public final TextView leftLabel;
    @NonNull public final TextView rightLabel;
    @NonNull public final FrameLayout imageContainer;
    @NonNull public final View divider;
    @NonNull public final TextView extraText;
    @NonNull public final LinearLayout footerRow;

    /**
     * Parameters follow this order, not the field order. The many TextView and the two
     * LinearLayout parameters compile when swapped, so callers must match it exactly; no null
     * checks are made here.
     */
    public ErrorPanelBinding(@NonNull ConstraintLayout rootLayout, @NonNull View divider,
            @NonNull TextView titleText, @NonNull Button actionButton, @NonNull TextView messageText,
            @NonNull LinearLayout contentRow, @NonNull LinearLayout footerRow,
            @NonNull TextView leftLabel, @NonNull TextView rightLabel,
            @NonNull FrameLayout imageContainer, @NonNull TextView extraText) {
        this.rootLayout = rootLayout;
        this.divider = divider;
        this.titleText = titleText;
        this.actionButton = actionButton;
        this.messageText = messageText;
        this.contentRow = contentRow;
        this.footerRow = footerRow;
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        this.imageContainer = imageContainer;
        this.extraText = extraText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
