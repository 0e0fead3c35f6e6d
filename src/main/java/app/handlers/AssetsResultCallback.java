/*
 * Reports the outcome of an assets update to a loading dialog, then forwards the same status to an
 * optional callback. An ERROR status puts the dialog into its error state, and any other status
 * calls applyState(true, false) instead.
 */
package app.handlers;

import app.functions.Function0;
import app.functions.Function1;
import app.lang.Unit;

import io.belledex.travelboast.AssetsLoadingDialog;
import io.belledex.travelboast.AssetsManager;

public final class AssetsResultCallback implements Function0 {
    public final Function1 callback;
    public final AssetsLoadingDialog owner;
    public final AssetsManager.UpdateStatus result;

    public AssetsResultCallback(AssetsManager.UpdateStatus updateStatus, AssetsLoadingDialog assetsLoadingDialog, Function1 function1) {
        this.result = updateStatus;
        this.owner = assetsLoadingDialog;
        this.callback = function1;
    }

    @Override // app.functions.Function0
    public final Object invoke() {
        AssetsManager.UpdateStatus updateStatus = AssetsManager.UpdateStatus.ERROR;
        AssetsManager.UpdateStatus updateStatus2 = this.result;
        if (updateStatus2 == updateStatus) {
            this.owner.setState(AssetsLoadingDialog.LoadingState.ERROR);
        } else {
            this.owner.applyState(true, false);
        }
        // The callback may be null. The dialog is updated either way, and always before the
        // callback sees the status.
        Function1 function1 = this.callback;
        if (function1 != null) {
            function1.invoke(updateStatus2);
        }
        // Unit.INSTANCE is returned to satisfy the Function0 contract; the result carries no
        // information.
        return Unit.INSTANCE;
    }
}
