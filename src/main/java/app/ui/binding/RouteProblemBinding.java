package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;

/**
 * The views of fragment_route_problem: the description, its frame and the send button.
 */
public final class RouteProblemBinding implements ViewBinding {
    public final ScrollView root;
    public final EditText routeProblemDescription;
    public final FrameLayout routeProblemDescriptionLayout;
    public final Button routeProblemSend;

    public RouteProblemBinding(ScrollView root, EditText routeProblemDescription,
            FrameLayout routeProblemDescriptionLayout, Button routeProblemSend) {
        this.root = root;
        this.routeProblemDescription = routeProblemDescription;
        this.routeProblemDescriptionLayout = routeProblemDescriptionLayout;
        this.routeProblemSend = routeProblemSend;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
