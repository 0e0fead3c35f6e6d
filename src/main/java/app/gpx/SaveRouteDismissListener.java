/*
 * When the dialog it listens to closes, opens a follow-up alert built from the stored context with
 * the save-route title and success message. That alert gets an OK button, and its own dismissal is
 * handed to a DismissDispatcher of kind 1 together with the stored handler. Closing the first
 * dialog therefore chains into a second one, and closing that one continues through the
 * dispatcher.
 */
package app.gpx;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.handlers.DismissDispatcher;
import app.handlers.TutorialStartHandler;

import app.route.DismissDialogOnClick;

import io.belledex.travelboast.R;

/**
 * Слушатель отмены диалога
 * */
public final class SaveRouteDismissListener implements DialogInterface.OnDismissListener {

    /**
     * Контекст
     * */
    public final Context context;

    /**
     * Passed on to the follow-up alert's DismissDispatcher; this class never calls it itself.
     */
    public final TutorialStartHandler routeStore;

    public SaveRouteDismissListener(Context context, TutorialStartHandler tutorialStartHandler) {
        this.context = context;
        this.routeStore = tutorialStartHandler;
    }

    @Override 
    
    public final void onDismiss(DialogInterface dialogInterface) {
        // A fresh builder is made on every dismissal, so each close of the first dialog shows its
        // own new alert.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.MyDialog);
        builder.setTitle(R.string.save_route_alert_title);
        builder.setMessage(R.string.route_saved_success_message);
        // The OK button has its own listener, while the handler (DismissDispatcher's kind 1) is
        // attached separately below.
        AlertDialog.Builder dialogBuilder = builder.setPositiveButton(android.R.string.ok, new DismissDialogOnClick());
        dialogBuilder.setOnDismissListener(new DismissDispatcher(routeStore, 1));
        // show() creates and displays the alert, so both listeners must be set before this call.
        dialogBuilder.show();
    }
}
