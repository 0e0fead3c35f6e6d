/*
 * Holds the views of a detail layout: title and subtitle texts, a container, a divider, two side
 * panels, three labels and a close button, each stored once by the constructor. getRoot returns
 * the outer ConstraintLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import g6.a_2;

public final class ItemDetailBinding implements a_2 {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final LinearLayout leftPanel;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final TextView labelThree;

    @NonNull
    public final TextView labelOne;

    @NonNull
    public final TextView labelTwo;

    @NonNull
    public final LinearLayout rightPanel;

    /**
     * Arguments are ordered divider, container, the two texts, leftPanel, rightPanel, then
     * labelOne to labelThree and closeButton, unlike the field order. Five TextView and two
     * LinearLayout parameters sit side by side, so an argument in the wrong slot still compiles.
     */
    public ItemDetailBinding(
            @NonNull ConstraintLayout root,
            @NonNull View divider,
            @NonNull FrameLayout container,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText,
            @NonNull LinearLayout leftPanel,
            @NonNull LinearLayout rightPanel,
            @NonNull TextView labelOne,
            @NonNull TextView labelTwo,
            @NonNull TextView labelThree,
            @NonNull ImageButton closeButton
    ) {
        this.root = root;
        this.titleText = titleText;
        this.container = container;
        this.divider = divider;
        this.subtitleText = subtitleText;
        this.leftPanel = leftPanel;
        this.closeButton = closeButton;
        this.labelThree = labelThree;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.rightPanel = rightPanel;
    }

    @NonNull
    @Override
    public final View getRoot() {
        // The ConstraintLayout passed as the first argument.
        return root;
    }
}
