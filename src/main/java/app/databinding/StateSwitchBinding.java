/*
 * Wraps two layouts with the same field set: a ConstraintLayout with TextViews and a LinearLayout,
 * or one holding two views and a FrameLayout. variant records which constructor ran, 1 or 0, and
 * getRoot returns root for each.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class StateSwitchBinding implements ViewBinding {
    public final int variant;
    public final ConstraintLayout root;
    public final View primaryView;
    public final View tertiaryView;
    public final View secondaryView;

    public StateSwitchBinding(ConstraintLayout root, TextView primaryView, TextView textView, LinearLayout secondaryView, TextView tertiaryView) {
        this.variant = 1;
        this.root = root;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.tertiaryView = tertiaryView;
    }

    /**
     * Here root is the last argument instead of the first. The three views are typed View so that
     * both layouts fit the same fields.
     */
    public StateSwitchBinding(View primaryView, View secondaryView, FrameLayout tertiaryView, ConstraintLayout root) {
        this.variant = 0;
        this.root = root;
        this.primaryView = primaryView;
        this.tertiaryView = tertiaryView;
        this.secondaryView = secondaryView;
    }

    @Override
    public final View getRoot() {
        return switch(this.variant) {
            case 0 -> {
                yield this.root;
            }
            default -> {
                yield this.root;
            }
        };
    }
}
