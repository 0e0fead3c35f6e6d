package app.handlers;

/**
 * Устанавливает флаг {@code g} у элемента, если элемент не null.
 */
public final class DeferredFlagRunnable implements Runnable {

    public final androidx.recyclerview.widget.a0_2 item;
    public final boolean value;

    public DeferredFlagRunnable(androidx.recyclerview.widget.a0_2 item, boolean value) {
        this.item = item;
        this.value = value;
    }

    @Override
    public void run() {
        // A null item makes the run do nothing. The value is fixed at construction, not read at
        // run time.
        if (item != null) {
            item.g = value;
        }
    }
}
