package app.callbacks;

import android.content.DialogInterface;

import io.belledex.travelboast.MapActivity;

import java.util.Set;

public final /* synthetic */ class MapDialogOnDismissListener implements DialogInterface.OnDismissListener {
    public final /* synthetic */ MapActivity activity;

    public /* synthetic */ MapDialogOnDismissListener(MapActivity activity) {
        this.activity = activity;
    }

    public final void onDismiss(DialogInterface dialog) {
        Set set = MapActivity.tracked;
        // Any dismissal, by button, back press or code, calls onDialogClosed.
        this.activity.onDialogClosed();
    }
}
