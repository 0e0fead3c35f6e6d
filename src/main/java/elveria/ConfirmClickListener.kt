package elveria

import android.content.DialogInterface
import elveria.chat.DispatchTask
import app.handlers.DeferredUiAction

class ConfirmClickListener(val fragment: ElveRiaPromptFragment) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
        val viewModel = fragment.viewModel
        val onDone = DeferredUiAction(fragment, 1)
        // The dialog is closed first. The dispatch then goes to the view model's executor with the
        // fragment's deferred action.
        viewModel.executor.execute(DispatchTask(0, viewModel, onDone))
    }
}
