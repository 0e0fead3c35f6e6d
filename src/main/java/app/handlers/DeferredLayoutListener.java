/*
 * One-shot global layout listener: on the first layout pass after it is registered, it runs the
 * callback and then unregisters itself, so later passes do not repeat it.
 */
package app.handlers;

import android.view.View;
import android.view.ViewTreeObserver;

import app.functions.Function0;
import app.lang.Unit;

public final class DeferredLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Function0<Unit> callback;
    public final View view;

    public DeferredLayoutListener(Function0<Unit> function0, View view) {
        this.callback = function0;
        this.view = view;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        this.callback.invoke();
        // Removal goes through the view's current tree observer. If the callback throws, removal
        // is skipped and the listener stays registered.
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
