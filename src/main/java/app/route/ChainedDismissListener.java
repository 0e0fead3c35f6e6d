/*
 * Runs when a dialog closes. On success it first opens a confirmation alert saying the route was
 * saved. It then always forwards the original dismiss event to the optional next listener. The
 * order matters because the next listener runs right after the alert is shown, not after the alert
 * itself is closed.
 */
package app.route;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import io.belledex.travelboast.R;

public final class ChainedDismissListener implements DialogInterface.OnDismissListener {
    public final boolean isSuccess;
    public final Activity activity;
    public final DialogInterface.OnDismissListener onAlertDismissListener;
    public final DialogInterface.OnDismissListener onDismissListener;

    public ChainedDismissListener(boolean isSuccess, Activity activity, DialogInterface.OnDismissListener onAlertDismissListener, DialogInterface.OnDismissListener onDismissListener) {
        this.isSuccess = isSuccess;
        this.activity = activity;
        this.onAlertDismissListener = onAlertDismissListener;
        this.onDismissListener = onDismissListener;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
        if (this.isSuccess) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.MyDialog);
            builder.setTitle(R.string.save_route_alert_title);
            builder.setMessage(R.string.route_saved_success_message);
            AlertDialog.Builder alertBuilder = builder.setPositiveButton(android.R.string.ok, new DismissDialogOnClick());
            DialogInterface.OnDismissListener alertDismissListener = this.onAlertDismissListener;
            // The alert gets its own dismiss listener only when one was given, so a caller can
            // react to the confirmation closing separately.
            if (alertDismissListener != null) {
                alertBuilder.setOnDismissListener(alertDismissListener);
            }
            alertBuilder.show();
        }
        // This step runs whether or not isSuccess is true. It passes along the first dialog, not
        // the alert, so a downstream listener sees the dialog that actually closed.
        DialogInterface.OnDismissListener onDismissListener = this.onDismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
