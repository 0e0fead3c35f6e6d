/*
 * View binding that holds three untyped view references and exposes rootView as its root.
 */
package app.level;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutBinding implements ViewBinding {

    public Object rootView;
    public Object firstChild;
    public Object secondChild;

    @Override
    public View getRoot() {
        // Returns null for a null rootView; a rootView of any type other than ConstraintLayout
        // throws ClassCastException here.
        return (ConstraintLayout) rootView;
    }

}
