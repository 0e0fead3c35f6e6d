/*
 * Holds a SimpleItemAnimator, which may be null, and a flag; when run, it applies the flag as the
 * animator's supportsChangeAnimations setting.
 */
package app.callbacks;

public final class ScrollRunnable implements Runnable {
    public final androidx.recyclerview.widget.SimpleItemAnimator layoutManager;
    public final boolean value;

    public ScrollRunnable(androidx.recyclerview.widget.SimpleItemAnimator layoutManager, boolean value) {
        this.layoutManager = layoutManager;
        this.value = value;
    }

    /**
     * Does nothing without a layout manager; otherwise sets its change animations to value.
     */
    @Override
    public final void run() {
        androidx.recyclerview.widget.SimpleItemAnimator manager = this.layoutManager;
        if (manager != null) {
            // false turns off the animator's change animations for item updates, and true turns
            // them back on.
            manager.setSupportsChangeAnimations(this.value);
        }
    }
}
