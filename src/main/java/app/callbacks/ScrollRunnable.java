package app.callbacks;

public final class ScrollRunnable implements Runnable {
    public final androidx.recyclerview.widget.a0_2 layoutManager;
    public final boolean value;

    public ScrollRunnable(androidx.recyclerview.widget.a0_2 layoutManager, boolean value) {
        this.layoutManager = layoutManager;
        this.value = value;
    }

    /**
     * Does nothing without a layout manager; otherwise stores value into its field g.
     */
    @Override
    public final void run() {
        androidx.recyclerview.widget.a0_2 manager = this.layoutManager;
        if (manager != null) {
            manager.g = this.value;
        }
    }
}
