/*
 * Runs the action on the first global layout, then unregisters itself so that later layouts do not
 * run it again.
 */
package app.callbacks;

import android.view.View;
import android.view.ViewTreeObserver;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final kotlin.jvm.functions.Function0<kotlin.Unit> action;
    public final View layoutView;

    public LayoutListener(kotlin.jvm.functions.Function0<kotlin.Unit> action, View layoutView) {
        this.action = action;
        this.layoutView = layoutView;
    }

    @Override
    public final void onGlobalLayout() {
        this.action.invoke();
        // The action runs before removal, so if it throws, the listener stays registered and runs
        // again on the next layout.
        this.layoutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
