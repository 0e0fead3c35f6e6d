/*
 * Holds a ConstraintLayout root with a RecyclerView, two FrameLayouts, two ImageViews and a second
 * ConstraintLayout, all final and set in the constructor. getRoot returns the root.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import g6.a_2;

public final class RecyclerScreenBinding implements a_2 {
    public final ConstraintLayout root;
    public final FrameLayout frameA;
    public final RecyclerView recycler;
    public final FrameLayout frameB;
    public final ImageView imageA;
    public final ImageView imageB;
    public final ConstraintLayout constraintB;

    /**
     * root and constraintB are both ConstraintLayouts, passed first and last. Swapping them
     * compiles but makes getRoot return the other layout.
     */
    public RecyclerScreenBinding(ConstraintLayout root, FrameLayout frameA, RecyclerView recycler, FrameLayout frameB, ImageView imageA, ImageView imageB, ConstraintLayout constraintB) {
        this.root = root;
        this.frameA = frameA;
        this.recycler = recycler;
        this.frameB = frameB;
        this.imageA = imageA;
        this.imageB = imageB;
        this.constraintB = constraintB;
    }

    @Override
    public final View getRoot() {
        return this.root;
    }
}
