package app.callbacks;

import android.content.DialogInterface;

import io.belledex.travelboast.MapActivity;

import java.util.Set;

public final class ReloadOnDismissListener implements DialogInterface.OnDismissListener {
    public final MapActivity activity;

    public ReloadOnDismissListener(MapActivity mapActivity) {
        this.activity = mapActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Set<String> set = MapActivity.tracked;
        MapActivity mapActivity = this.activity;
        // The dismiss handling runs first, then the controls refresh, on every dismissal whatever
        // closed the dialog.
        mapActivity.onDialogClosed();
        mapActivity.refreshControls();
    }
}
