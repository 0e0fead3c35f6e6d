package app.profile;

import android.os.Handler;

import app.handlers.PickerSelectionHandler;

/**
 * Shared state: a handler, its sink, a lock object and the last sync time.
 */
public final class ProfileRefreshState {
    public final Handler handler;
    public final Object lock;
    public final PickerSelectionHandler sink;
    public long lastSyncTime;

    public ProfileRefreshState(final Handler handler, final PickerSelectionHandler sink) {
        this.handler = handler;
        this.sink = sink;
        // The lock is created here, and the field is final, so all users share one object.
        this.lock = new Object();
        // Starts at -1, below any non-negative time, until first assigned.
        this.lastSyncTime = -1;
    }
}
