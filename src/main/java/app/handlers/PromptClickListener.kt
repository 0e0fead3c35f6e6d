package app.handlers

import android.view.View
import android.widget.Toast
import elveria.ElveRiaGenerator
import elveria.ElveRiaPromptFragment
import elveria.ElveRiaStore
import elveria.RouteResultCallback
import io.belledex.travelboast.R
import kotlinx.coroutines.launch

class PromptClickListener(
    val owner: Any,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            // Mode 0 is made by app.handlers.ShowTextAction, not in the build (another version of
            // EditorMapAdapter, with an absent FragmentActivityAction).
            0 -> {
                // val extView = (owner as EditorMapAdapter).activity
                // FragmentActivityAction.run(extView!!)
            }

            1 -> {
                val promptFragment = owner as ElveRiaPromptFragment
                val textEditor = promptFragment.binding!!.messageInput
                val input = textEditor.text.toString().trim().toString()
                if (input.length != 0) {
                    if (input.length > 2000) {
                        Toast.makeText(promptFragment.requireContext(), R.string.ai_route_prompt_too_long, Toast.LENGTH_LONG).show()
                    } else {
                        val viewModel = promptFragment.viewModel
                        val store = viewModel.cache
                        // Only one request may be pending at a time
                        val pending = synchronized(store) {
                            if (store.pending != null) {
                                null
                            } else {
                                val req = ElveRiaStore.PendingRequest(input, (store.nowProvider.invoke() as Number).toLong())
                                store.pending = req
                                req
                            }
                        }

                        if (pending != null) {
                            // StoreUpdateAction kind 3 (absent): the listeners hear of the new request.
                            store.scheduler.invoke(Runnable { for (listener in store.listeners) listener.onRequestStarted(pending) })

                            val gen = store.generatorFactory.invoke(store.ioScheduler, store.history) as ElveRiaGenerator
                            gen.listener = RouteResultCallback(store, input)
                            gen.scope.launch { gen.generate(input) }

                            val txt = promptFragment.binding!!.messageInput.text
                            if (txt != null) txt.clear()
                        }
                        promptFragment.updateInputState(null)
                    }
                }
            }

            // Nothing in the project makes the other modes: Media3 UI's own player control
            // listener (media3-ui is not in the build), which the library runs itself.
            else -> {
                // val outerView = owner as androidx.media3.ui.c_2.i
                // val playerView = outerView.`this$0$`
                // val player = playerView.D0
                // if (player != null && player.C(29)) {
                //     val params = playerView.D0.L()
                //     playerView.D0.r(params.a().b(3).d().a())
                //     playerView.E.dismiss()
                // }
            }
        }
    }
}
