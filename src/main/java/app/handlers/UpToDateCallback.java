/*
 * Reports UP_TO_DATE to an optional Kotlin callback when run. With a null callback, running does
 * nothing and reports no other status.
 */
package app.handlers;

import kotlin.jvm.functions.Function1;

import io.belledex.travelboast.AssetsManager;

public final class UpToDateCallback implements Runnable {
    public final Function1 callback;

    public UpToDateCallback(Function1 function1) {
        this.callback = function1;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Function1 function1 = this.callback;
        if (function1 != null) {
            function1.invoke(AssetsManager.DownloadStatus.UP_TO_DATE);
        }
    }
}
