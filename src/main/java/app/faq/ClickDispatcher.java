package app.faq;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import app.handlers.StartupActionHandler;

import editing.EditorAction;
import inputs.ClearableInputView;
import io.belledex.travelboast.mediaeditor.MediaEditActivity;
import io.belledex.travelboast.user.RoutePreviewAdapter;

/**
 * One listener for several buttons. kind picks both the action and the type that target is cast
 * to, so a mismatched pair throws ClassCastException on click.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ((FaqFragment) this.target).handleBack();
                return;
            }
            case 1: {
                EditorAction action = (EditorAction) this.target;
                int classInit = MediaEditActivity.classInit;
                action.perform();
                return;
            }
            case 2: {
                RoutePreviewAdapter routePreviewAdapter = (RoutePreviewAdapter) this.target;
                StartupActionHandler listener = routePreviewAdapter.loadListener;
                // Without a load listener the click does nothing.
                if (listener != null) {
                    listener.invoke();
                    return;
                }
                return;
            }
            // Any kind other than 0 to 2 is treated as the clear button of a ClearableInputView.
            default: {
                ClearableInputView inputView = (ClearableInputView) this.target;
                EditText editText = inputView.editText;
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    // refresh still runs when the text is null, but not when there is no EditText.
                    inputView.refresh();
                    return;
                }
                return;
            }
        }
    }
}
