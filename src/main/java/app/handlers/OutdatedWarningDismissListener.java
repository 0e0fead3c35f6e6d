package app.handlers;

import android.content.DialogInterface;

import io.belledex.travelboast.PreferencesStorage;

public final class OutdatedWarningDismissListener implements DialogInterface.OnDismissListener {

    public final PreferencesStorage prefs;

    public OutdatedWarningDismissListener(PreferencesStorage prefs) {
        this.prefs = prefs;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dismissal, including back or an outside touch, stores the fixed code 125. apply
        // writes asynchronously.
        prefs.getPreferences().edit().putInt("OUTDATED_WARNING_SHOWN_APP_VERSION_CODE", 125).apply();
    }
}
