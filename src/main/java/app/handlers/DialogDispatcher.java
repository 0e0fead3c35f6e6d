/*
 * Handles a dialog's dismissal in one of two ways, chosen by kind at construction: kind 0 expects
 * a MapActivity target, and any other kind expects an AccountFragment. For the fragment it clears
 * dialogShown, so that flag is false again once the dialog has closed.
 */
package app.handlers;

import android.content.DialogInterface;
import android.view.animation.AnimationUtils;

import app.profile.AccountFragment;
import io.belledex.travelboast.MapActivity;
import io.belledex.travelboast.R;

import java.util.Set;

public final class DialogDispatcher implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object target;

    public DialogDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                final MapActivity mapActivity = (MapActivity) this.target;
                Set<String> set = MapActivity.stringSet;
                mapActivity.getClass();
                AnimationUtils.loadAnimation(mapActivity, R.anim.scale_up_down);
                return;
            default:
                AccountFragment accountFragment = (AccountFragment) this.target;
                // OnDismissListener fires on every kind of dismissal, so the flag is reset whether
                // the dialog closed by a button, the back key or an outside touch.
                accountFragment.dialogShown = false;
                return;
        }
    }
}
