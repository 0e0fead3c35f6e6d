package app.route;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import app.core.Unit;
import app.functions.Function0;
import app.handlers.BackgroundTask;

import java.io.File;

/**
 * Decodes the file into a bitmap and hands it to the dialog's current adapter.
 */
public final class LoadBitmapAction implements Function0 {
    public final File file;
    public final RoutePreviewDialog routePreviewDialog;

    public LoadBitmapAction(File file, RoutePreviewDialog routePreviewDialog) {
        this.file = file;
        this.routePreviewDialog = routePreviewDialog;
    }

    @Override // app.functions.Function0
    public final Object invoke() {
        File file = this.file;
        RoutePreviewDialog routePreviewDialog = this.routePreviewDialog;
        try {
            // decodeFile returns null for an unreadable or undecodable file; the bitmap is then
            // dropped.
            Bitmap bitmapDecodeFile = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmapDecodeFile != null) {
                Object obj = routePreviewDialog.lock;
                // Reading the adapter and storing the bitmap happen under the dialog's lock. With
                // no adapter, the bitmap is discarded.
                synchronized (obj) {
                    RoutePreviewPagerAdapter routePreviewPagerAdapter = routePreviewDialog.adapter;
                    if (routePreviewPagerAdapter != null) {
                        Handler handler = routePreviewPagerAdapter.handler;
                        routePreviewPagerAdapter.bitmap = bitmapDecodeFile;
                        handler.post(new BackgroundTask(routePreviewPagerAdapter, 4));
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return Unit.INSTANCE;
    }
}
