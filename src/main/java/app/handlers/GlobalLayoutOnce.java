/*
 * Runs an action on the next global layout pass of a view, then unregisters itself so later passes
 * do nothing.
 */
package app.handlers;

import android.view.View;
import android.view.ViewTreeObserver;

public final class GlobalLayoutOnce implements ViewTreeObserver.OnGlobalLayoutListener {
    public final rn.a_2<cn.s_2> _action;
    public final View _view;

    public GlobalLayoutOnce(rn.a_2<cn.s_2> action, View view) {
        _action = action;
        _view = view;
    }

    @Override
    public void onGlobalLayout() {
        _action.invoke();
        // The action runs before removal, so an exception thrown by it leaves the listener
        // attached.
        _view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
