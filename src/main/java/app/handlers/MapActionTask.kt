/*
 * Runs one UI action chosen by kind on a target cast to the matching type: 0 redoes the next route
 * edit, 1 cancels a video save, and any other value starts Google sign-in. Every branch returns
 * Unit, and a target of the wrong type for its kind throws ClassCastException.
 */
package app.handlers

import app.auth.AuthClient
import app.profile.AccountFragment
import app.profile.ProfileUpdateDialogHandler
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.VideoPreviewActivity

class MapActionTask(val target: Any, val kind: Int) : Function0<Any> {
    override fun invoke(): Any {
        return if (kind == 0) {
            val i = target as MapActivity
            val manager = i.routeEditor().undoRedoManager
            val overlay = manager.overlayView
            // Redo the next recorded edit and swap route types with it.
            if (manager.canRedo()) {
                // Both flags are captured before the redo so the listener hears only about
                // availability that actually flips.
                val couldUndo = manager.canUndo()
                val couldRedo = manager.canRedo()
                // The entry at position is the next edit to redo, and position is incremented
                // afterwards: at position 2 this redoes actions[2] and leaves position at 3.
                val edit = manager.actions[manager.position]
                edit.redo(overlay, manager)
                manager.onActionApplied(edit)
                val routeType = edit.routeType
                edit.routeType = manager.routeType
                overlay.setRouteType(routeType)
                manager.routeType = routeType
                manager.position++
                if (manager.canUndo() != couldUndo) {
                    manager.listener?.onCanUndoChanged(manager.canUndo())
                }
                if (manager.canRedo() != couldRedo) {
                    manager.listener?.onCanRedoChanged(manager.canRedo())
                }
            }
            Unit
        } else if (kind == 1) {
            val i2 = target as VideoPreviewActivity
            i2.saveVideoFuture?.cancel(true)
            val previewController = i2.previewFragment()!!.previewController

            // The cancel flag is written while holding the controller's lock, and
            // previewFragment() must be non-null or the !! throws.
            synchronized(previewController.cancelSavingVideoLock) {
                i2.previewFragment()!!.previewController.cancelSavingVideo = true
            }
            i2.updateControls(true);
            i2.savingCancelled = true;
            i2.finishSaving()
            Unit
        } else {
            val i2 = target as AccountFragment
            // While the flag is set, repeated calls return early instead of starting overlapping
            // sign-ins. The flag is set before signIn is called.
            if (i2.signInInProgress) return Unit
            val a = i2.authManager.primary as AuthClient
            i2.signInInProgress = true;
            val provider = AuthClient.Provider.GOOGLE
            a.provider = provider
            a.signIn(ProfileUpdateDialogHandler(i2))
            Unit
        }
    }
}
