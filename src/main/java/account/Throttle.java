package account;

import android.os.Handler;

public final class Throttle {
    public final Handler handler;
    public final UsernameCheckRequester callback;
    /**
     * Guards lastRunMillis. Starting at -1 makes the first elapsed check pass.
     */
    public final Object lock;
    public long lastRunMillis;

    public Throttle(Handler handler, UsernameCheckRequester usernameCheckRequester) {
        this.handler = handler;
        this.callback = usernameCheckRequester;
        this.lock = new Object();
        this.lastRunMillis = -1L;
    }
}
