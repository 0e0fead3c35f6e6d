/*
 * Holds a ConstraintLayout and the Button inside it, each assigned once in the constructor.
 * getRoot returns the ConstraintLayout so the whole layout can be attached as one view.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class ActionButtonBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final Button actionButton;

    public ActionButtonBinding(ConstraintLayout root, TextView textView, Button actionButton) {
        this.root = root;
        this.actionButton = actionButton;
    }

    @Override
    public final View getRoot() {
        return this.root;
    }
}
