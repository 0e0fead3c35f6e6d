/*
 * Keeps the views of a screen layout as final references: a toolbar, a back button, title and
 * subtitle texts, content and bottom frames, an action button and a separator. getRoot exposes the
 * enclosing ConstraintLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class HomeScreenBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final FrameLayout bottomFrame;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final View separator;

    /**
     * Parameters follow a different order than the fields: separator comes second and backButton
     * last. titleText and subtitleText are both TextView, and contentFrame and bottomFrame are
     * both FrameLayout, so swapped arguments compile silently.
     */
    public HomeScreenBinding(
            @NonNull ConstraintLayout root,
            @NonNull View separator,
            @NonNull FrameLayout bottomFrame,
            @NonNull FrameLayout contentFrame,
            @NonNull TextView subtitleText,
            @NonNull Button actionButton,
            @NonNull TextView titleText,
            @NonNull Toolbar toolbar,
            @NonNull ImageButton backButton
    ) {
        this.root = root;
        this.backButton = backButton;
        this.actionButton = actionButton;
        this.bottomFrame = bottomFrame;
        this.subtitleText = subtitleText;
        this.contentFrame = contentFrame;
        this.titleText = titleText;
        this.toolbar = toolbar;
        this.separator = separator;
    }

    @NonNull
    @Override
    public final View getRoot() {
        // Returns the first constructor argument unchanged.
        return root;
    }
}
