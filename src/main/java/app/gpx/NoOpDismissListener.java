/*
 * Dismiss listener that ignores the event, for dialogs needing a listener but no reaction to
 * closing.
 */
package app.gpx;

import android.content.DialogInterface;

/**
 * Слушатель отмены диалога
 * */
public final class NoOpDismissListener implements DialogInterface.OnDismissListener {
    public final void onDismiss(DialogInterface dialogInterface) {
        // Пустое событие
    }
}
