/*
 * Popup-menu handler for a route media item shown in the viewer. Save-to-gallery and share each
 * load the media file at route.path through MediaFileLoader. Each passes a callback that reports
 * to its own result handler. Any other item returns false, leaving it unhandled by this listener.
 */
package app.route.listeners;

import android.view.MenuItem;
import android.widget.PopupMenu;

import app.callbacks.DispatchResultHandler;
import app.faq.ResultHandler;
import app.route.RouteMedia;

import io.belledex.travelboast.R;
import io.belledex.travelboast.user.RouteMediaViewerActivity;

public final class RouteMediaMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final RouteMediaViewerActivity activity;
    public final RouteMedia route;

    public RouteMediaMenuListener(RouteMediaViewerActivity activity, RouteMedia route) {
        this.activity = activity;
        this.route = route;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Read once; both menu branches load this same file.
        final String routeFile = route.path;
        switch (item.getItemId()) {
            case R.id.action_save_to_gallery: {
                ResultHandler handler = new ResultHandler(activity, 5);
                MediaFileLoader.load(activity, routeFile, new SaveToGalleryCallback(handler, activity));
                break;
            }
            case R.id.action_share: {
                DispatchResultHandler handler = new DispatchResultHandler(activity, 1);
                MediaFileLoader.load(activity, routeFile, new ShareMediaCallback(handler, activity));
                break;
            }
            default:
                return false;
        }
        // Both handled items report the click as consumed.
        return true;
    }
}
