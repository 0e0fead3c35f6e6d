package elveria.chat

import elveria.ElveRiaPromptFragment

/**
 * The chat part of app.assets.ListenerAdapter (a class merged with billing and window-inset
 * listeners, not in the build): tells the chat screen that rows changed or went.
 */
class ChatListListener(@JvmField val target: ElveRiaPromptFragment) {

    fun notifyItemsChanged(positionStart: Int, itemCount: Int) {
        // Captured before the adapter is notified, so the input state and scroll decision reflect
        // the position before the rows change.
        val firstVisibleItem = target.isAtBottom()
        target.adapter.notifyItemRangeChanged(positionStart, itemCount, null)
        target.updateInputState(firstVisibleItem)
        ElveRiaPromptFragment.postScrollIfNeeded(target, firstVisibleItem)
    }

    fun notifyItemsRemoved(positionStart: Int, itemCount: Int) {
        val firstVisibleItem = target.isAtBottom()
        target.adapter.notifyItemRangeRemoved(positionStart, itemCount)
        target.updateInputState(firstVisibleItem)
        ElveRiaPromptFragment.postScrollIfNeeded(target, firstVisibleItem)
    }
}
