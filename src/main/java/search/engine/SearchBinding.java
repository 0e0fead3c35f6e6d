/*
 * Binding-style holder of three objects, filled either from an n_2 and o_2 pair or from a
 * ConstraintLayout, FrameLayout and View. getRoot returns the first object as a ConstraintLayout.
 */
package search.engine;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import search.engine.n_2;
import search.engine.o_2;
import search.engine.r0_2;
import search.engine.s0_2;

public final class SearchBinding implements g6.a_2 {
    public final Object first;

    public final Object second;

    public final Object third;

    public SearchBinding(n_2 first, o_2 second) {
        this.first = first;
        this.second = second;
        // third holds the result of cn.g_2.b applied to an s0_2 that receives this binding while
        // construction is still running.
        this.third = cn.g_2.b(new s0_2(this));
        cn.g_2.b(new r0_2(this));
    }

    public SearchBinding(ConstraintLayout root, FrameLayout frame, View view) {
        this.first = root;
        this.second = frame;
        this.third = view;
    }

    @Override
    public View getRoot() {
        // Requires first to be a ConstraintLayout, as the three-view constructor sets it.
        return (ConstraintLayout) first;
    }
}
