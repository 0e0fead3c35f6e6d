/*
 * Carries a one-argument function inside an ad show callback object and exposes it through the
 * callback field.
 */
package app.handlers;

public final class ZCallbackHolder extends AdManager.AdShowCallback {
    public final kotlin.jvm.functions.Function1<Object, ?> callback;

    public ZCallbackHolder(kotlin.jvm.functions.Function1<Object, ?> callback) {
        this.callback = callback;
    }
}
