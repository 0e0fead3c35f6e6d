/*
 * One click listener shared by three unrelated targets, where the kind passed to the constructor
 * picks how the stored target is cast and what runs on click.
 */
package account;

import android.view.View;

import app.callbacks.VersionDialogAction;
import io.belledex.travelboast.ConfirmAdDialog;
import io.belledex.travelboast.MapActivity;

import java.util.Set;

public final class ClickActionListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickActionListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // The target must match its kind or the cast throws ClassCastException on click; kind 0
        // calls invoke on a zn.a_2, kind 1 calls s0(false, false), and any other kind treats the
        // target as a MapActivity.
        switch (this.kind) {
            case 0:
                ((zn.a_2) this.target).invoke();
                return;
            case 1:
                ((ConfirmAdDialog) this.target).s0(false, false);
                return;
            default:
                MapActivity mapActivity = (MapActivity) this.target;
                Set<String> set = MapActivity.KEYS;
                mapActivity.runAction(new VersionDialogAction(mapActivity));
                return;
        }
    }
}
