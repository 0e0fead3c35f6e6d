/*
 * Pairs a LinearLayout root with one TextView, both fixed at construction. getRoot returns the
 * LinearLayout so the pair attaches as one view.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import g6.a_2;

public final class LinearTextBinding implements a_2 {
    public final LinearLayout root;
    public final TextView label;

    public LinearTextBinding(LinearLayout root, TextView label) {
        this.root = root;
        this.label = label;
    }

    @Override
    public final View getRoot() {
        return this.root;
    }
}
