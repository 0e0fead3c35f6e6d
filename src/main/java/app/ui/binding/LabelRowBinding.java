/*
 * Binds a one-row layout, a LinearLayout root holding a single TextView label, both stored by the
 * constructor, with the root returned by getRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class LabelRowBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView label;
    public LabelRowBinding(LinearLayout root, TextView label) {
      this.root = root;
      this.label = label;
    }

    @Override
    public final View getRoot() {
      return root;
    }

}
