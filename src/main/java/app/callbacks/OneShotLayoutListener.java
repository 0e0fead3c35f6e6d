/*
 * Runs the route callback with the view on the first global layout pass, then unregisters itself,
 * so later layout passes do not run it again.
 */
package app.callbacks;

import android.view.View;
import android.view.ViewTreeObserver;

public final /* synthetic */ class OneShotLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final /* synthetic */ RouteLoadedAction callback;
    public final /* synthetic */ View view;

    public /* synthetic */ OneShotLayoutListener(RouteLoadedAction routeLoadedAction, View view) {
        this.callback = routeLoadedAction;
        this.view = view;
    }

    public final void onGlobalLayout() {
        RouteLoadedAction routeLoadedAction = this.callback;
        View view = this.view;
        routeLoadedAction.invoke(view);
        // The observer is fetched afresh rather than cached, because a view's tree observer can be
        // replaced once the view is attached.
        ViewTreeObserver observer = view.getViewTreeObserver();
        observer.removeOnGlobalLayoutListener(this);
    }
}
