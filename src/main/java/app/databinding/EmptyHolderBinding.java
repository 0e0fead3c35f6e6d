/*
 * Leaves its four Object fields null until callers assign them. getRoot casts root to FrameLayout
 * and returns null while root is unset.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class EmptyHolderBinding implements ViewBinding {
    public Object root;
    public Object sectionA;
    public Object sectionB;
    public Object sectionC;

    @Override
    public View getRoot() {
        return (FrameLayout) this.root;
    }
}
