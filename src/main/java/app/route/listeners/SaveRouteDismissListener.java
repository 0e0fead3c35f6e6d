/*
 * On a dialog's dismissal, optionally shows a save-success alert, then forwards the dismissal to
 * onSaved. onDismissed is attached to the alert itself, so it fires only when that alert closes.
 */
package app.route.listeners;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import io.belledex.travelboast.R;

public final class SaveRouteDismissListener implements DialogInterface.OnDismissListener {
    public final boolean showSaveAlert;
    public final Activity activity;
    public final DialogInterface.OnDismissListener onDismissed;
    public final DialogInterface.OnDismissListener onSaved;

    public SaveRouteDismissListener(boolean showSaveAlert, Activity activity,
                                    DialogInterface.OnDismissListener onDismissed,
                                    DialogInterface.OnDismissListener onSaved) {
        this.showSaveAlert = showSaveAlert;
        this.activity = activity;
        this.onDismissed = onDismissed;
        this.onSaved = onSaved;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // With showSaveAlert false, no alert appears and onDismissed never runs; onSaved still
        // does.
        if (showSaveAlert) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialog);
            builder.b(R.string.save_route_alert_title);
            builder.a(R.string.route_saved_success_message);
            AlertDialog.Builder ok = builder.setPositiveButton(android.R.string.ok, new OkDismissClickListener());
            if (onDismissed != null) {
                // Runs once the success alert itself is dismissed.
                ok.a.n = onDismissed;
            }
            ok.c();
        }
        // Runs straight after the alert code, not after the alert closes, and receives the
        // original dialog rather than the alert.
        if (onSaved != null) {
            onSaved.onDismiss(dialog);
        }
    }
}
