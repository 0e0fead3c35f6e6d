/*
 * When the outdated-app warning dialog closes, records in preferences that it was shown.
 */
package app.callbacks;

import android.content.DialogInterface;

import io.belledex.travelboast.MapActivity;
import io.belledex.travelboast.PreferencesStorage;

import java.util.Set;

public final class OutdatedWarningDismissListener implements DialogInterface.OnDismissListener {
    public final PreferencesStorage preferences;

    public OutdatedWarningDismissListener(PreferencesStorage preferencesStorage) {
        this.preferences = preferencesStorage;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Set<String> set = MapActivity.tracked;
        // Stores the fixed value 127 under the key on every dismissal. apply() writes to disk
        // asynchronously and does not report failure.
        this.preferences.getPreferences().edit().putInt("OUTDATED_WARNING_SHOWN_APP_VERSION_CODE", 127).apply();
    }
}
