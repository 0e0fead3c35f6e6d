/*
 * Dialog button handler with two kinds that behave the same way: each one dismisses the dialog.
 * kind only selects the branch, not the outcome, and the button index is ignored.
 */
package app.callbacks;

import android.content.DialogInterface;

import io.belledex.travelboast.MapActivity;

import java.util.Set;

public final /* synthetic */ class SwitchableDialogDismissListener implements DialogInterface.OnClickListener {
    public final /* synthetic */ int kind;

    public /* synthetic */ SwitchableDialogDismissListener(int kind) {
        this.kind = kind;
    }

    public final void onClick(DialogInterface dialog, int i) {
        switch (this.kind) {
            case 0:
                Set firstSet = MapActivity.tracked;
                dialog.dismiss();
                break;
            default:
                Set secondSet = MapActivity.tracked;
                dialog.dismiss();
        }
    }
}
