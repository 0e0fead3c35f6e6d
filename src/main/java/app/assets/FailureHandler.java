/*
 * OnFailureListener whose behaviour is fixed by kind at construction. Kind 1 casts target to
 * x9.l_2 and passes n9.h_2.a(exception) to f. Any other kind casts target to z9.a_2, passes the b
 * field of a ye.o_2 exception to g, and sends every other exception through n9.h_2.a to f.
 */
package app.assets;

import com.google.android.gms.tasks.OnFailureListener;

public final class FailureHandler implements OnFailureListener {

    public final int kind;

    public final Object target;

    public FailureHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFailure(Exception exception) {
        // kind must match target's real type; a mismatch throws ClassCastException only when a
        // failure arrives, not when the handler is built.
        switch (this.kind) {
            case 1:
                ((x9.l_2) this.target).f(n9.h_2.a(exception));
                return;
            default:
                z9.a_2 handler = (z9.a_2) this.target;
                if (exception instanceof ye.o_2) {
                    handler.g(((ye.o_2) exception).b);
                    return;
                } else {
                    handler.f(n9.h_2.a(exception));
                    return;
                }
        }
    }
}
