package app.callbacks;

import android.view.View;

import io.belledex.travelboast.ImportGpxDialog;

public final /* synthetic */ class StopProgressClickListener implements View.OnClickListener {
    public final /* synthetic */ ImportGpxDialog controller;

    public /* synthetic */ StopProgressClickListener(ImportGpxDialog controller) {
        this.controller = controller;
    }

    public final void onClick(View v) {
        ImportGpxDialog dialog = this.controller;

        // Cancellation runs only while the import is in progress and a handler is set. The dialog
        // closes regardless.
        if (dialog.state == ImportGpxDialog.DialogState.IN_PROGRESS) {
            kotlin.jvm.functions.Function0<kotlin.Unit> handler = dialog.getViewModel();
            if (handler != null) handler.invoke();
        }
        dialog.dismiss();
    }
}
