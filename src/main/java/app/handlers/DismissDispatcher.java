package app.handlers;

import android.content.DialogInterface;

import io.belledex.travelboast.MapActivity;

/**
 * Picks the dismiss action by kind. Kind 0 needs a MapActivity target, and any other kind needs a
 * Function1 target, or the cast throws.
 */
public final class DismissDispatcher
        implements DialogInterface.OnDismissListener {

    public final int kind;
    public final Object target;

    public DismissDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 0:
                MapActivity a = (MapActivity) target;
                a.onDialogClosed();
                // Controls are refreshed only after the activity has resumed from the dialog.
                a.refreshControls();
                break;

            default:
                ((kotlin.jvm.functions.Function1) target).invoke(dialog);
                break;
        }
    }
}
