/*
 * Runs one of three actions on a captured object, chosen by kind. Kind 0 steps a MapActivity's
 * route-edit history back one entry and swaps route types. Kind 1 notifies a RoutePreviewDialog's
 * listener and then calls its r0(false, false). Any other kind builds a SQLiteOpenHelper from a
 * w5.f_2 configuration and returns it. Kinds 0 and 1 return Unit.
 */
package app.handlers

import android.database.sqlite.SQLiteOpenHelper
import app.route.RoutePreviewDialog
import io.belledex.travelboast.MapActivity
import java.io.File

/**
 * captured must have the type that kind's branch casts to, or the cast throws ClassCastException.
 */
class MapCommandRunner(val captured: Any, val kind: Int) : () -> Any {

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                // Undo the most recent route edit
                val activity = captured as MapActivity
                val payload = activity.routeEditor().undoRedoManager
                val routeEditor = payload.overlayView
                val stack = payload.history

                // Nothing changes unless an undo is available; the flags read next are kept so
                // listeners hear only real changes.
                if (payload.canUndo()) {
                    val hadUndo = payload.canUndo()
                    val hadRedo = payload.canRedo()
                    // An index of -1 starts from the position ch.c_2.j gives for the stack; any
                    // other index moves back by one.
                    payload.index = if (payload.index == -1)
                        ch.c_2.j(stack) else payload.index - 1
                    val move = stack[payload.index]
                    move.revert(routeEditor, payload)

                    // When the new index equals that same position, lastCamera and status are
                    // first taken from the edge entry, using the live map region if it has no
                    // camera.
                    if (payload.index == ch.c_2.j(stack)) {
                        val edgeMove = dn.u_2.I(stack)
                        payload.lastCamera = edgeMove.camera ?: routeEditor.getMapRegion()
                        payload.status = routeEditor.getRouteType()
                    }

                    payload.applyCamera(move)

                    // Swaps route types: if move.routeType is A and status is B, the move ends
                    // with B, while the editor and status get A.
                    val tmp = move.routeType
                    move.routeType = payload.status
                    routeEditor.setRouteType(tmp)
                    payload.status = tmp

                    val canUndo = payload.canUndo()
                    if (canUndo != hadUndo) {
                        payload.listener?.onUndoAvailabilityChanged(canUndo)
                    }
                    val canRedo = payload.canRedo()
                    if (canRedo != hadRedo) {
                        payload.listener?.onRedoAvailabilityChanged(canRedo)
                    }
                }
                return Unit
            }
            1 -> {
                val dialog = captured as RoutePreviewDialog
                dialog.onRouteChangedListener?.invoke()
                dialog.r0(false, false)
                return Unit
            }
            else -> {
                // Create the open helper, optionally placing the database in the no-backup directory
                val db = captured as w5.f_2
                val callback = db.c
                val context = db.a
                val name = db.b
                val helper: SQLiteOpenHelper
                // The no-backup directory is used only when a name exists and db.d is set;
                // otherwise the name, even null, goes through unchanged.
                if (name != null && db.d) {
                    val dir =
                        File(context.getNoBackupFilesDir(), name)
                    helper = w5.f_2.b_2(context, dir.absolutePath, w5.f_2.a_2(), callback)
                } else {
                    helper = w5.f_2.b_2(context, name, w5.f_2.a_2(), callback)
                }
                // The write-ahead logging setting from db.f is applied before the helper is
                // returned.
                helper.setWriteAheadLoggingEnabled(db.f)
                return helper
            }
        }
    }
}
