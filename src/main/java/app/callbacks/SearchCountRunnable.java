/*
 * Delayed search trigger. When it runs, it measures the time since owner.lastTimestamp and
 * subtracts that from the captured timestamp. Only below 50 does it pass the query to the owner's
 * callback and raise both an in-memory counter and the persisted SEARCH_SDK_COUNT preference.
 */
package app.callbacks;

public final /* synthetic */ class SearchCountRunnable implements Runnable {
    public final /* synthetic */ DelayTimer owner;
    public final /* synthetic */ long timestamp;
    public final /* synthetic */ String query;

    public /* synthetic */ SearchCountRunnable(DelayTimer owner, long timestamp, String query) {
        this.owner = owner;
        this.timestamp = timestamp;
        this.query = query;
    }

    public final void run() {
        DelayTimer owner = this.owner;
        long timestamp = this.timestamp;
        String query = this.query;
        long now = System.currentTimeMillis();
        long elapsed;
        // lastTimestamp is read under owner.lock; the callback and counter updates run outside the
        // lock.
        synchronized (owner.lock) {
            elapsed = now - owner.lastTimestamp;
            kn.r_2 unit = kn.r_2.a;
        }

        // Fires only when no newer input arrived during the delay
        long remaining = timestamp - elapsed;
        // Example: timestamp 300 with elapsed 280 leaves 20, so the query fires; elapsed 100
        // leaves 200, so nothing happens.
        if (remaining < 50L) {
            owner.callback.invoke(query);
            MapPreferencesHolder holder = owner.delayManager;
            holder.counter++;
            // The stored count defaults to 0 when absent and goes up by one per fire. apply writes
            // in the background, but later reads see the new value at once.
            int c = holder.preferences.sharedPreferences.getInt("SEARCH_SDK_COUNT", 0) + 1;
            holder.preferences.sharedPreferences.edit().putInt("SEARCH_SDK_COUNT", c).apply();
            int savedCount = holder.preferences.sharedPreferences.getInt("SEARCH_SDK_COUNT", 0);
        }
    }
}
