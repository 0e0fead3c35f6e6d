package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

/**
 * One binding class for two layouts; the constructor used fixes variant and the concrete types
 * behind the View fields.
 */
public final class ChoicePanelBinding implements ViewBinding {
    // Which of the two layouts this binding was created for (0 or 1)
    public final int variant;
    @NonNull public final View primaryView;
    @NonNull public final View tertiaryView;
    @NonNull public final ConstraintLayout rootLayout;
    @NonNull public final View secondaryView;

    /**
     * Variant 0: tertiaryView is a FrameLayout.
     */
    public ChoicePanelBinding(@NonNull ConstraintLayout rootLayout, @NonNull View primaryView,
            @NonNull FrameLayout tertiaryView, @NonNull View secondaryView) {
        variant = 0;
        this.rootLayout = rootLayout;
        this.primaryView = primaryView;
        this.tertiaryView = tertiaryView;
        this.secondaryView = secondaryView;
    }

    /**
     * Variant 1: primaryView and tertiaryView are TextViews and secondaryView is a LinearLayout,
     * so check variant before casting these fields.
     */
    public ChoicePanelBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView primaryView,
            @NonNull TextView secondaryText, @NonNull LinearLayout secondaryView,
            @NonNull TextView tertiaryView) {
        variant = 1;
        this.rootLayout = rootLayout;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.tertiaryView = tertiaryView;
    }

    /**
     * Both variants return rootLayout.
     */
    @Override
    @NonNull
    public View getRoot() {
        switch (variant) {
            case 0:
                return rootLayout;
            default:
                return rootLayout;
        }
    }

}
