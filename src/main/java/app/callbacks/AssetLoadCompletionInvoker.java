package app.callbacks;

import io.belledex.travelboast.AssetsLoadingDialog;
import io.belledex.travelboast.AssetsManager;

public final /* synthetic */ class AssetLoadCompletionInvoker implements zn.a_2 {
    public final /* synthetic */ AssetsManager.DownloadStatus status;
    public final /* synthetic */ AssetsLoadingDialog controller;
    public final /* synthetic */ zn.l_2 callback;

    public /* synthetic */ AssetLoadCompletionInvoker(AssetsManager.DownloadStatus status, AssetsLoadingDialog controller, zn.l_2 callback) {
        this.status = status;
        this.controller = controller;
        this.callback = callback;
    }

    public final Object invoke() {
        AssetsManager.DownloadStatus status = AssetsManager.DownloadStatus.ERROR;
        AssetsManager.DownloadStatus status2 = this.status;
        AssetsLoadingDialog dialog = this.controller;

        // Only ERROR sets the dialog's error state; any other status calls s0(true, false).
        if (status2 == status)
            dialog.setState(AssetsLoadingDialog.LoadingState.ERROR);
        else
            dialog.s0(true, false);

        zn.l_2 callback = this.callback;
        // The callback is optional and receives the status after the dialog has been updated.
        if (callback != null)
            callback.invoke(status2);

        return kn.r_2.a;
    }
}
