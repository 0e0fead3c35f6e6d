package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of a toolbar panel; rootLayout is the root that getRoot returns.
 */
public final class ToolbarPanelBinding implements ViewBinding {
    @NonNull public final TextView titleText;
    @NonNull public final Button doneButton;
    @NonNull public final TextView subtitleText;
    @NonNull public final Toolbar toolbar;
    @NonNull public final FrameLayout topFrame;
    @NonNull public final FrameLayout bottomFrame;
    @NonNull public final ImageButton menuButton;
    @NonNull public final View divider;
    @NonNull public final ConstraintLayout rootLayout;

    /**
     * topFrame and bottomFrame, and titleText and subtitleText, are same-type pairs that compile
     * when swapped, so pass them in this exact order.
     */
    public ToolbarPanelBinding(@NonNull ConstraintLayout rootLayout, @NonNull View divider,
            @NonNull FrameLayout topFrame, @NonNull FrameLayout bottomFrame,
            @NonNull TextView titleText, @NonNull Button doneButton,
            @NonNull TextView subtitleText, @NonNull Toolbar toolbar,
            @NonNull ImageButton menuButton) {
        this.rootLayout = rootLayout;
        this.divider = divider;
        this.topFrame = topFrame;
        this.bottomFrame = bottomFrame;
        this.titleText = titleText;
        this.doneButton = doneButton;
        this.subtitleText = subtitleText;
        this.toolbar = toolbar;
        this.menuButton = menuButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
