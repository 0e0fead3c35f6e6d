/*
 * Runnable that asks the viewer activity to play the video at a stored position when it runs.
 */
package app.route.listeners;

import io.belledex.travelboast.user.RouteMediaViewerActivity;

public final class RouteMediaScrollRunnable implements Runnable {
    public final RouteMediaViewerActivity activity;
    public final int position;

    public RouteMediaScrollRunnable(RouteMediaViewerActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.playVideoAt(position);
    }
}
