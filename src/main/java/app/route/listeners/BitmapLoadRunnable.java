/*
 * Renders a route's map bitmap off the main thread and hands it to the details screen. A failed or
 * null render is dropped. A bitmap is posted to the host's main handler. There it is applied only
 * while the same route is still loaded and a binding exists.
 */
package app.route.listeners;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import app.route2.Route;

public final class BitmapLoadRunnable implements Runnable {
    public final FragmentActivity fragment;
    public final Route media;
    public final String path;
    public final int position;
    public final RouteDetailsFragment host;

    public BitmapLoadRunnable(FragmentActivity fragment, Route media, String path, int position, RouteDetailsFragment host) {
        this.fragment = fragment;
        this.media = media;
        this.path = path;
        this.position = position;
        this.host = host;
    }

    @Override
    public void run() {
        Bitmap bitmap;
        try {
            // Any exception counts as no bitmap, so a failed render leaves the row as it was.
            bitmap = RouteImageRenderer.INSTANCE.render(fragment, media, path, position);
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap != null) {
            // MainThreadTask kind 1 (absent): the map row shows the bitmap while the route is the
            // one the details show.
            final Bitmap rendered = bitmap;
            host.getMainHandler().post(() -> {
                // Reference equality: a route loaded meanwhile, even an equal one, discards this
                // bitmap; a null binding means the views are gone.
                if (host.getLoadedRoute() == media && host.getBinding() != null) {
                    host.getAdapter().setMapBitmap(rendered);
                    // Only adapter position 1 is rebound after the bitmap changes.
                    host.getAdapter().notifyItemChanged(1);
                }
            });
        }
    }
}
