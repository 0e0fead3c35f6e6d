package messages;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/** The views of R.layout.item_ai_route_chat_user, the user's prompt row (absent from the first commit). */
public final class UserMessageBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final TextView text;

    public UserMessageBinding(ConstraintLayout root, TextView text) {
        this.root = root;
        this.text = text;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
