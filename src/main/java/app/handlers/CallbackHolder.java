package app.handlers;

/**
 * Only holds the handler. No methods of the base callback are overridden.
 */
public final class CallbackHolder extends AdManager.AdLoadCallback {
    public final ActivityResultHandler callback;

    public CallbackHolder(ActivityResultHandler callback) {
        this.callback = callback;
    }
}
