/*
 * The target is kept as a KeyEvent.Callback, a type that both activities and views implement, and
 * is cast to the type the kind needs only when run, so a mismatched target throws then.
 */
package app.handlers;

import android.view.KeyEvent;

import com.google.android.material.textfield.TextInputLayout;

import io.belledex.travelboast.DebugActivity;

/**
 * Refreshes the debug screen, or requests a new layout of a text input
 * layout's inner view.
 */
public final class DeferredAction2 implements Runnable {

    public final int kind;
    public final KeyEvent.Callback target;

    public DeferredAction2(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                DebugActivity a = (DebugActivity) target;
                a.refresh();
                break;

            default:
                TextInputLayout layout = (TextInputLayout) target;
                // Only the layout's inner view e is asked to lay out again, not the layout itself.
                layout.e.requestLayout();
                break;
        }
    }
}
