/*
 * Logs a warning with the error code and message when the consent form closes with an error; a
 * dismissal without an error logs nothing.
 */
package app.handlers;

import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class ConsentErrorLogger implements ConsentForm.OnConsentFormDismissedListener {
    @Override
    public void onConsentFormDismissed(FormError error) {
        if (error != null) {
            Log.w("ConsentManager",
                    String.format("%s: %s", error.getErrorCode(), error.getMessage()));
        }
    }
}
