package elveria

import android.content.DialogInterface

class ConfirmClickListener(val fragment: ElveRiaPromptFragment) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
        val viewModel = fragment.viewModel
        // The dialog is closed first. The clearing then goes to the view model's executor
        // (DispatchTask kind 0, a class merged with media code, not in the build): the history is
        // wiped and the welcome written again; the chat then starts over from its first page.
        viewModel.diskExecutor.execute {
            viewModel.history.clear()
            viewModel.showWelcomeMessage()
            viewModel.mainHandler.post {
                viewModel.chatList.clear()
                fragment.adapter.notifyDataSetChanged()
                viewModel.chatList.fetchNextPage()
            }
        }
    }
}
