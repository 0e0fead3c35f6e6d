/*
 * Delivers a query to the timer's callback only when the time elapsed since the timer's scheduled
 * time has nearly caught up with this task's timestamp, then counts each delivery in preferences.
 */
package app.handlers;

public final class SearchCountTask implements Runnable {

    public final DelayTimer owner;
    public final long timestamp;
    public final String query;

    public SearchCountTask(DelayTimer owner, long timestamp, String query) {
        this.owner = owner;
        this.timestamp = timestamp;
        this.query = query;
    }

    @Override
    public final void run() {
        DelayTimer outer = owner;
        long postTime = timestamp;
        String suggestion = query;
        long now = System.currentTimeMillis();
        long scheduledTime;
        // scheduledTime is read under the timer's lock and the check below uses that single read.
        synchronized (outer.lock) {
            scheduledTime = outer.scheduledTime;
        }
        // E.g. timestamp 300, scheduledTime 1000 and now 1260 give 300 - 260 = 40, under 50, so
        // the callback runs; at now 1200 the result is 100 and nothing happens.
        if (postTime - (now - scheduledTime) < 50L) {
            outer.callback.invoke(suggestion);
            MapState tracker = outer.delayManager;
            tracker.counter++;
            // The stored count is read, incremented and written back with apply, which saves to
            // disk asynchronously.
            int count = tracker.preferences.getPreferences().getInt("SEARCH_SDK_COUNT", 0) + 1;
            tracker.preferences.getPreferences().edit().putInt("SEARCH_SDK_COUNT", count).apply();
            tracker.preferences.getPreferences().getInt("SEARCH_SDK_COUNT", 0);
        }
    }
}
