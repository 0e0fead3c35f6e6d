/*
 * Calls the stored action whenever playback state 4 is reported and ignores every other state.
 */
package app.handlers;

/**
 * Runs the given action when the playback state changes to 4.
 */
public final class ResultCallbackAdapter implements playback.PlaybackController.Listener {

    public final ServiceAuthRefreshAction locationBugReport;

    public ResultCallbackAdapter(ServerSelectAction permissionChecker,
                                  ServiceAuthRefreshAction locationBugReport) {
        this.locationBugReport = locationBugReport;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // Each report of state 4 runs the action again; repeats are not filtered.
        if (state == 4) {
            locationBugReport.invoke();
        }
    }
}
