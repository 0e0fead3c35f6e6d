/*
 * Task that binds the route through the editor contract with the final flag set to true, then
 * dismisses the dialog.
 */
package app.route.listeners;

import androidx.appcompat.app.AlertDialog;

import chart.Route;

import io.belledex.travelboast.RouteEditorContract;

public final class UploadRunnable implements Runnable {
    public final RouteEditorContract uploader;
    public final String routeId;
    public final Route media;
    public final String path;
    public final AlertDialog dialog;

    public UploadRunnable(RouteEditorContract uploader, String routeId, Route media,
                          String path, AlertDialog dialog) {
        this.uploader = uploader;
        this.routeId = routeId;
        this.media = media;
        this.path = path;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            uploader.bindRoute(routeId, media, path, true);
        } finally {
            dialog.dismiss();
        }
    }
}
