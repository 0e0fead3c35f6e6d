/*
 * Forwards a click to whatever item-click provider the RoutePreviewAdapter holds at the moment of
 * the click.
 */
package app.route;

import android.view.View;

import app.handlers.RouteOptionsProvider;

import io.belledex.travelboast.user.RoutePreviewAdapter;

public final class ClickInvoker implements View.OnClickListener {
    public final RoutePreviewAdapter routePreviewAdapter;

    public ClickInvoker(RoutePreviewAdapter routePreviewAdapter) {
        this.routePreviewAdapter = routePreviewAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The provider is looked up at click time rather than stored here, so one set after
        // construction is still used. A null provider makes the click do nothing.
        RouteOptionsProvider routeOptionsProvider = routePreviewAdapter.getItemClickListener();
        if (routeOptionsProvider != null) {
            routeOptionsProvider.invoke();
        }
    }
}
