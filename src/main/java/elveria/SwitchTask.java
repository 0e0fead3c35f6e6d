package elveria;

/**
 * Combined task: kind 0 and 1 use fixed casts. Any other kind takes the last branch, so target and
 * value must match those casts.
 */
public final class SwitchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public SwitchTask(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    // kind selects which of the combined tasks runs
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((RoutePreviewManager) this.target).renderPreview((String) this.value);
                return;
            // Nothing in the project makes the other kinds: Mapbox's location receiver and Media3's
            // effect lambda, which the libraries run themselves.
            case 1:
                // LocationUpdatesReceiver.a((Intent) this.target, (BroadcastReceiver.PendingResult) this.value);
                return;
            default:
                // ((androidx.media3.effect.g_2) target).a.d(() -> ((androidx.media3.effect.g_2) target).q((CountDownLatch) this.value));
                return;
        }
    }
}
