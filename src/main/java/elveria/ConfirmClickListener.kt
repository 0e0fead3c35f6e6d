package elveria

import android.content.DialogInterface
import elveria.chat.DispatchTask

class ConfirmClickListener(val fragment: ElveRiaPromptFragment) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
        val viewModel = fragment.viewModel
        // The dialog is closed first. The dispatch then goes to the view model's executor: the
        // history is wiped and the welcome written again; the chat then starts over from its first
        // page.
        val onDone = { fragment.adapter.notifyDataSetChanged(); viewModel.chatList.fetchNextPage() }
        viewModel.diskExecutor.execute(DispatchTask(0, viewModel, onDone))
    }
}
