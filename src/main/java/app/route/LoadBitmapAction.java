/*
 * Decodes an image file into a Bitmap and hands it to the preview dialog's pager adapter. The
 * adapter displays it through the adapter's own Handler. The dialog's lock guards the adapter
 * lookup and the bitmap assignment, so the adapter cannot be swapped mid-update.
 */
package app.route;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.io.File;

public final class LoadBitmapAction implements Function0<Unit> {
    public final File file;
    public final RoutePreviewDialog routePreviewDialog;

    public LoadBitmapAction(File file, RoutePreviewDialog routePreviewDialog) {
        this.file = file;
        this.routePreviewDialog = routePreviewDialog;
    }

    @Override
    public final Unit invoke() {
        File file = this.file;
        RoutePreviewDialog routePreviewDialog = this.routePreviewDialog;
        try {
            // decodeFile returns null for a missing or undecodable file, and then nothing further
            // happens.
            Bitmap bitmapDecodeFile = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmapDecodeFile != null) {
                Object obj = routePreviewDialog.getLock();
                // The adapter is read under the dialog's lock, so a null result means no adapter
                // is attached and the bitmap is dropped.
                synchronized (obj) {
                    RoutePreviewPagerAdapter routePreviewPagerAdapter = routePreviewDialog.getAdapter();
                    if (routePreviewPagerAdapter != null) {
                        Handler handler = routePreviewPagerAdapter.getHandler();
                        // The bitmap is stored before showBitmap is posted, so the posted call
                        // finds it already set when it runs on the handler's thread.
                        routePreviewPagerAdapter.setBitmap(bitmapDecodeFile);
                        handler.post(routePreviewPagerAdapter::showBitmap);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Unit is returned on every path, including decode failure or a caught exception.
        return Unit.INSTANCE;
    }
}
