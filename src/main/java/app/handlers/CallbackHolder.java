/*
 * Carries a one-argument function inside an ad load callback object and exposes it through the
 * callback field.
 */
package app.handlers;

public final class CallbackHolder extends AdManager.AdLoadCallback {
    public final kotlin.jvm.functions.Function1<Object, ?> callback;

    public CallbackHolder(kotlin.jvm.functions.Function1<Object, ?> callback) {
        this.callback = callback;
    }
}
