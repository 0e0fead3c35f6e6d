/*
 * Receives a consent status and ignores it; the body holds only a note.
 */
package app.handlers;

public final class EmptyConsentListener implements na.c_2 {
    @Override
    public void a(na.b_2 status) {
        // результат не обрабатывается
    }
}
