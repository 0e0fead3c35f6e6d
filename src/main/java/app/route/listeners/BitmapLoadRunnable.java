package app.route.listeners;

import android.graphics.Bitmap;

import androidx.fragment.app.u_2;

import chart.Route;

import runnables.MainThreadTask;

/**
 * Renders a bitmap and posts the result to host.mainHandler.
 */
public final class BitmapLoadRunnable implements Runnable {
    public final u_2 fragment;
    public final Route media;
    public final String path;
    public final int position;
    public final RouteDetailsFragment host;

    public BitmapLoadRunnable(u_2 fragment, Route media, String path, int position, RouteDetailsFragment host) {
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
            // Any exception from rendering is swallowed and treated as no bitmap.
            bitmap = RouteImageRenderer.renderBitmap(fragment, media, path, position);
        } catch (Exception e) {
            bitmap = null;
        }
        // A null or failed render posts nothing, so no update reaches the handler.
        if (bitmap != null) {
            host.mainHandler.post(new MainThreadTask(host, media, bitmap, 1));
        }
    }
}
