/*
 * Logs a consent error's code and message as a warning; a null error logs nothing.
 */
package app.callbacks;

import android.util.Log;

import java.util.Arrays;

public final class ConsentLogListener implements he.b_2.a_2 {
    @Override
    public final void a(he.e_2 error) {
        if (error != null) {
            // For example, code 2 with message "x" logs as "2: x".
            Log.w("ConsentManager", String.format("%s: %s", Arrays.copyOf(new Object[]{Integer.valueOf(error.a), error.b}, 2)));
        }
    }
}
