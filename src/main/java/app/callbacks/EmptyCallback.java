/*
 * Accepts any result, including null, and does nothing with it.
 */
package app.callbacks;

public final /* synthetic */ class EmptyCallback implements va.c_2 {
    public final void a(va.b_2 result) {
    }
}
