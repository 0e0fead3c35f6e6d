package app.handlers;

import android.util.Log;

public final class ConsentErrorLogger implements zd.b_2.a_2 {
    @Override
    public void a(zd.e_2 error) {
        // A null error is ignored. Otherwise both fields go to a warning log.
        if (error != null) {
            Log.w("ConsentManager",
                    String.format("%s: %s", error.a, error.b));
        }
    }
}
