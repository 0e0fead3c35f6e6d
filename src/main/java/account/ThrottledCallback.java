/*
 * Runnable that passes its value to the throttle's callback only when lastRunMillis is old enough.
 */
package account;

public final class ThrottledCallback implements Runnable {
    public final Throttle throttle;
    public final String value;

    public ThrottledCallback(Throttle throttle, String value) {
        this.throttle = throttle;
        this.value = value;
    }

    @Override
    public final void run() {
        long currentTimeMillis = System.currentTimeMillis();
        long elapsed;
        synchronized (this.throttle.lock) {
            // Only the read is locked; the callback itself runs outside the lock.
            elapsed = currentTimeMillis - this.throttle.lastRunMillis;
        }
        // Invokes the callback only once roughly two seconds have passed since lastRunMillis
        if (2000 - elapsed < 50) {
            this.throttle.callback.invoke(this.value);
        }
    }
}
