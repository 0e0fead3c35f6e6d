/*
 * Click handler with two roles chosen by kind. Kind 0 works on the assets loading dialog: while
 * loading is in progress it first runs the dialog's listener, then calls s0. Any other kind has
 * the debug activity start TravelBoastTestService with a STOP command intent.
 */
package app.callbacks;

import android.content.Context;
import android.view.View;

import io.belledex.travelboast.AssetsLoadingDialog;
import io.belledex.travelboast.DebugActivity;
import io.belledex.travelboast.TravelBoastTestService;

import java.util.ArrayList;

public final /* synthetic */ class MultiActionClickListener implements View.OnClickListener {
    public final /* synthetic */ int kind;
    public final /* synthetic */ Object target;

    /**
     * The target comes first and kind second, the reverse of the field order. The target's type
     * must match kind, or the cast in onClick fails.
     */
    public /* synthetic */ MultiActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final void onClick(View v) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                AssetsLoadingDialog dialog = (AssetsLoadingDialog) target;
                // The listener runs only in the IN_PROGRESS state and only when it is non-null.
                // s0(false, false) is then called whatever the state.
                if (dialog.state == AssetsLoadingDialog.LoadingState.IN_PROGRESS) {
                    ChangeMapPresenter listener = dialog.listener;
                    if (listener != null) listener.invoke();
                }
                dialog.s0(false, false);
                break;
            default:
                Context context = (DebugActivity) target;
                int flags = DebugActivity.NO_FLAGS;
                ArrayList entries = TravelBoastTestService.entries;
                // Commands.build turns the context and the STOP command into the intent that
                // startService delivers.
                context.startService(TravelBoastTestService.Commands.build(context, TravelBoastTestService.Command.STOP));
        }
    }
}
