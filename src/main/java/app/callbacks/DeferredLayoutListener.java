/*
 * Runs a callback at the view's next global layout, then unregisters itself so the callback fires
 * only once.
 */
package app.callbacks;

import android.view.View;
import android.view.ViewTreeObserver;

public final class DeferredLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final zn.a_2<kn.r_2> callback;
    public final View view;

    public DeferredLayoutListener(zn.a_2<kn.r_2> function0, View view) {
        this.callback = function0;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        // The callback runs before removal. If it throws, the listener stays registered and fires
        // again at the next layout.
        this.callback.invoke();
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
