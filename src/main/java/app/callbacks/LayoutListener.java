package app.callbacks;

import android.view.View;
import android.view.ViewTreeObserver;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final zn.a_2<kn.r_2> action;
    public final View layoutView;

    public LayoutListener(zn.a_2<kn.r_2> action, View layoutView) {
        this.action = action;
        this.layoutView = layoutView;
    }

    /**
     * Runs the action on the first layout pass, then unregisters so it does not fire again.
     */
    @Override
    public final void onGlobalLayout() {
        this.action.invoke();
        this.layoutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
