package app.handlers;

import app.faq.DispatchFunction;

/**
 * Only carries the dispatch function. No methods of the base callback are overridden.
 */
public final class ZCallbackHolder extends AdManager.AdShowCallback {
    public final DispatchFunction callback;

    public ZCallbackHolder(DispatchFunction callback) {
        this.callback = callback;
    }
}
