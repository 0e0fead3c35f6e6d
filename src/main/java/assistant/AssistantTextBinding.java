package assistant;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import io.belledex.travelboast.widget.ShimmerTextView;

/** The views of R.layout.item_ai_route_chat_text, the assistant's text row (absent from the first commit). */
public final class AssistantTextBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final MaterialButton button;
    public final ShimmerTextView text;

    public AssistantTextBinding(ConstraintLayout root, MaterialButton button, ShimmerTextView text) {
        this.root = root;
        this.button = button;
        this.text = text;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
