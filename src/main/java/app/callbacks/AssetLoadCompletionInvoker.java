/*
 * Finishes an asset download by updating the loading dialog from the captured download status,
 * then passing that same status to an optional callback. The dialog is updated before the callback
 * runs, so the callback sees the dialog already in its error state or already dismissed. invoke
 * returns normally on every path.
 */
package app.callbacks;

import io.belledex.travelboast.AssetsLoadingDialog;
import io.belledex.travelboast.AssetsManager;

public final /* synthetic */ class AssetLoadCompletionInvoker implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final /* synthetic */ AssetsManager.DownloadStatus status;
    public final /* synthetic */ AssetsLoadingDialog controller;
    public final /* synthetic */ kotlin.jvm.functions.Function1<? super AssetsManager.DownloadStatus, kotlin.Unit> callback;

    public /* synthetic */ AssetLoadCompletionInvoker(AssetsManager.DownloadStatus status, AssetsLoadingDialog controller, kotlin.jvm.functions.Function1<? super AssetsManager.DownloadStatus, kotlin.Unit> callback) {
        this.status = status;
        this.controller = controller;
        this.callback = callback;
    }

    public final kotlin.Unit invoke() {
        AssetsManager.DownloadStatus status = AssetsManager.DownloadStatus.ERROR;
        AssetsManager.DownloadStatus status2 = this.status;
        AssetsLoadingDialog dialog = this.controller;

        // Only ERROR sets the dialog's error state; any other status dismisses it.
        if (status2 == status)
            dialog.setState(AssetsLoadingDialog.LoadingState.ERROR);
        else
            dialog.dismissAllowingStateLoss();

        // The callback may be null; then only the dialog is updated. Otherwise it receives the
        // status captured at construction, not ERROR unless that was the status.
        kotlin.jvm.functions.Function1<? super AssetsManager.DownloadStatus, kotlin.Unit> callback = this.callback;
        if (callback != null)
            callback.invoke(status2);

        return kotlin.Unit.INSTANCE;
    }
}
