/*
 * Handles the route preview popup menu for one pager position. Save-to-gallery and share first
 * check that the position is a media page. Each then asks the pager adapter to prepare that media
 * file and passes a callback that finishes the chosen action. Any other menu item is left
 * unhandled.
 */
package app.route;

import android.view.MenuItem;

import app.callbacks.ShareMediaAction;
import app.handlers.ActionDispatcher;
import app.handlers.ActionHandler;
import app.popup.ActionPopupMenu;
import app.text.StringFormatter;

import io.belledex.travelboast.R;

import java.util.List;

public final class RouteMenuItemClickListener implements ActionPopupMenu.OnMenuItemClickListener {
    public final RoutePreviewPagerAdapter adapter;
    public final int position;
    public final RoutePreviewDialog dialog;

    public RouteMenuItemClickListener(RoutePreviewPagerAdapter adapter, int position, RoutePreviewDialog dialog) {
        this.adapter = adapter;
        this.position = position;
        this.dialog = dialog;
    }

    @Override // app.popup.ActionPopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_save_to_gallery) {
            RoutePreviewPagerAdapter routePreviewPagerAdapter = this.adapter;
            int mediaPosition = this.position;
            RoutePreviewDialog routePreviewDialog = this.dialog;
            // The dispatcher wraps the dialog and becomes part of the save callback that runs once
            // the file is ready.
            ActionDispatcher actionDispatcher = new ActionDispatcher(routePreviewDialog, 2);
            routePreviewPagerAdapter.getClass();
            // only the pages after the first one hold route media
            boolean isRouteMedia = mediaPosition >= 1;
            if (!isRouteMedia) {
                throw new IllegalArgumentException(StringFormatter.format(mediaPosition, "only route media can be saved into gallery (position = ", ")"));
            }
            // Pager page N maps to items index N−1. For example, position 3 reads items.get(2),
            // and position 0 throws the exception above before any lookup.
            routePreviewPagerAdapter.prepareMediaFile(((RouteMedia) ((List) routePreviewPagerAdapter.items).get(mediaPosition - 1)).path, new SaveToGalleryFunction(actionDispatcher, routePreviewPagerAdapter));
            return true;
        }
        // Returning false for unknown ids lets the popup's default handling continue.
        if (itemId != R.id.action_share) {
            return false;
        }
        RoutePreviewPagerAdapter routePreviewPagerAdapter2 = this.adapter;
        int mediaPosition2 = this.position;
        RoutePreviewDialog routePreviewDialog2 = this.dialog;
        ShareMediaAction shareMediaAction = new ShareMediaAction(routePreviewDialog2, 1);
        routePreviewPagerAdapter2.getClass();
        // The share path applies the same page-to-media check and offset as the save path.
        boolean isRouteMedia2 = mediaPosition2 >= 1;
        if (!isRouteMedia2) {
            throw new IllegalArgumentException(StringFormatter.format(mediaPosition2, "only route media can be saved into gallery (position = ", ")"));
        }
        // Here the prepared file goes to an ActionHandler built around a ShareMediaAction that
        // holds the dialog.
        routePreviewPagerAdapter2.prepareMediaFile(((RouteMedia) ((List) routePreviewPagerAdapter2.items).get(mediaPosition2 - 1)).path, new ActionHandler(1, shareMediaAction, routePreviewPagerAdapter2));
        return true;
    }
}
