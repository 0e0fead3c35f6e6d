/*
 * Handles the confirm button of the save-route dialog. It sets the shared flag, reads the name
 * from the held EditText, hides the keyboard, and cleans up the name. It then replaces the input
 * dialog with a save-operation progress dialog and posts a RouteExportTask to the main looper to
 * export the route under that name.
 */
package app.route

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.route2.Route
import io.belledex.travelboast.RouteEditorContract
import io.belledex.travelboast.R
import io.belledex.travelboast.user.RouteListFragment
import kotlin.jvm.internal.Ref
import tasks.RouteExportTask

class SaveRouteClickListener : DialogInterface.OnClickListener {

    private val flag: Ref.BooleanRef
    /**
     * Holds the dialog's EditText; if it is still null at click time, the handler stops right
     * after setting the flag.
     */
    private val inputHolder: Ref.ObjectRef<*>
    private val activity: Activity
    private val host: Activity
    private val keepRoute: Boolean
    private val dismissListener: DialogInterface.OnDismissListener?
    private val cancelListener: DialogInterface.OnDismissListener?
    private val archive: RouteEditorContract
    private val mediaSource: Route
    private val routeName: String?

    constructor(flag: Ref.BooleanRef, inputHolder: Ref.ObjectRef<*>, activity: Activity, host: Activity, keepRoute: Boolean, dismissListener: DialogInterface.OnDismissListener?, cancelListener: DialogInterface.OnDismissListener?, archive: RouteEditorContract, mediaSource: Route, routeName: String?) {
        this.flag = flag
        this.inputHolder = inputHolder
        this.activity = activity
        this.host = host
        this.keepRoute = keepRoute
        this.dismissListener = dismissListener
        this.cancelListener = cancelListener
        this.archive = archive
        this.mediaSource = mediaSource
        this.routeName = routeName
    }

    override fun onClick(di: DialogInterface, i: Int) {
        // The flag is set before the null check, so it reads true even when the handler returns
        // early.
        flag.element = true
        val input: EditText = inputHolder.element as EditText? ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(input.windowToken, 0)
        // Line breaks are flattened, so "a\r\nb" becomes "a b"; only an empty result, not a blank
        // one, falls back to the default route name string.
        val name: String = (input.text.toString()
                .replace('\n', ' ')
                .replace("\r", ""))
        .run {
            this.ifEmpty {
                activity.getString(R.string.save_route_alert_default_route_name)
            }
        }
        val exportDialog = RouteListFragment.RouteDialogs.createOperationDialog(host, RouteListFragment.OperationDialogType.SAVE_ROUTE,
                ChainedDismissListener(keepRoute, host, dismissListener, cancelListener))
        // The input dialog is dismissed before the progress dialog is shown.
        di.dismiss()
        exportDialog.show()
        // Posting runs the export on a later pass of the main looper, after this click handler has
        // returned.
        Handler(Looper.getMainLooper()).post(
                RouteExportTask(archive, name, mediaSource, routeName, exportDialog, 1)
        )
    }
}
