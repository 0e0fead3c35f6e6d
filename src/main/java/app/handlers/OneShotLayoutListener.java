/*
 * Runs a callback once, on the next global layout pass of a view, then unregisters itself from
 * that view's tree observer so later passes are ignored.
 */
package app.handlers;

import android.view.View;
import android.view.ViewTreeObserver;

import app.functions.Function0;
import app.lang.Unit;

public final class OneShotLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View view;
    public final Function0<Unit> callback;

    public OneShotLayoutListener(Function0<Unit> function0, View view) {
        this.callback = function0;
        this.view = view;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        this.callback.invoke();
        // If the callback throws, the listener is not removed and will fire again on the next
        // pass.
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
