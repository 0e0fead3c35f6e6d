/*
 * Handles the save button of the route-name dialog: it records the click, cleans the typed name,
 * shows a progress dialog and passes the name and the remember checkbox state to the fragment's
 * saveListener.
 */
package app.gpx

import android.content.Context
import android.content.DialogInterface
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.handlers.TutorialStartHandler
import io.belledex.travelboast.user.RouteListFragment
import kotlin.jvm.internal.Ref

class SaveRouteClickListener(
    val clicked: Ref.BooleanRef,
    val nameControl: Ref.ObjectRef<*>,
    val ctx: Context,
    val fragment: ImportTrackFragment,
    val errorMsg: String,
    val dismissHandler: TutorialStartHandler
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        clicked.element = true
        // If the referenced view is not set, the click is still recorded but nothing is saved.
        val nameText = nameControl.element as EditText? ?: return
        val inputManager = ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(nameText?.windowToken, 0)
        val filter = '\n'
        // Line breaks become spaces and carriage returns vanish, so "a\r\nb" becomes "a b".
        var name = nameText?.text.toString().replace(filter, ' ').replace("\r", "")
        if (name.isEmpty()) {
            name = errorMsg
        }

        val progress = RouteListFragment.RouteDialogs.createOperationDialog(
                ctx,
                RouteListFragment.OperationDialogType.SAVE_ROUTE,
                SaveRouteDismissListener(ctx, dismissHandler)
        )
        dialog.dismiss()
        progress.show()

        // saveListener runs on this thread, and the finally dismisses the progress dialog even if
        // it throws.
        try {
            val checked = fragment.binding.rememberCheckBox.isChecked
            fragment.saveListener?.invoke(name, checked)
        } finally {
            progress.dismiss()
        }
    }
}
