/*
 * Shows the chat store's flat item list in a RecyclerView using three holder kinds: user prompts,
 * route answer cards, and one shimmering text row shared by welcome, pending and error items.
 * onBindViewHolder casts each holder to the kind its item implies, so getItemViewType and
 * onCreateViewHolder must agree on the numbers 0, 1 and 2. onViewRecycled stops image loads and
 * message cycles so reused holders start clean.
 */
package app.elveria.chat

import elveria.ChatStateProvider
import elveria.EnsurePreviewAdapter
import elveria.OpenSubscriptionAdapter
import elveria.RouteClickedAdapter
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ChatTextBinding
import app.databinding.RouteCardBinding
import com.bumptech.glide.RequestManager
import io.belledex.travelboast.R
import io.belledex.travelboast.widget.ShimmerTextView
import shared.UserMessageBinding
import signature.FileSignatureKey
import util.ListFactory
import java.io.File

internal class ElveRiaChatAdapter(
    val imageLoader: RequestManager,
    val itemsProvider: ChatStateProvider,
    val onRetry: RouteClickedAdapter,
    val onTextClick: EnsurePreviewAdapter,
    val onAction: OpenSubscriptionAdapter
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = itemsProvider.invoke().size

    /**
     * Welcome, error and pending items share type 2, and so share one layout.
     */
    override fun getItemViewType(position: Int): Int =
        when (itemsProvider.store.flatItems[position]) {
            is ChatItem.UserPrompt -> 0
            is ChatItem.RouteAnswer -> 1
            is ChatItem.Welcome, is ChatItem.ErrorAnswer, ChatItem.PendingAnswer -> 2
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each cast relies on getItemViewType having picked the matching holder for this position;
        // any other mapping there throws ClassCastException here.
        when (val item = itemsProvider.store.flatItems[position]) {
            is ChatItem.UserPrompt ->
                (holder as UserMessageViewHolder).binding.text.setText(item.prompt)

            is ChatItem.RouteAnswer -> (holder as RouteCardViewHolder).bind(item, this)
            is ChatItem.Welcome -> (holder as ShimmerTextViewHolder).bindMessage(item.text)
            is ChatItem.ErrorAnswer -> (holder as ShimmerTextViewHolder).bindError(item.httpCode)
            ChatItem.PendingAnswer -> (holder as ShimmerTextViewHolder).bindLoading()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val from = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> UserMessageViewHolder(UserMessageBinding.inflate(from, parent, false))
            1 ->
                RouteCardViewHolder(
                    RouteCardBinding.inflate(from, parent, false)
                )

            else ->
                ShimmerTextViewHolder(
                    ChatTextBinding.inflate(from, parent, false)
                )
        }
    }

    /**
     * Without this, a pending Glide request could land on the next item's preview, and a posted
     * cycle runnable would keep rewriting the reused text.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is RouteCardViewHolder) holder.cancelImageLoad()
        if (holder is ShimmerTextViewHolder) holder.binding.text.cancelCycle()
    }

    class UserMessageViewHolder(
        val binding: UserMessageBinding
    ) : RecyclerView.ViewHolder(binding.root)

    inner class RouteCardViewHolder(
        val binding: RouteCardBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * A local preview file wins, then an entry id (progress shown), else the preview is
         * hidden. For example, an item with both a file and an id shows the file and never calls
         * onTextClick.
         */
        fun bind(item: ChatItem.RouteAnswer, parent: ElveRiaChatAdapter) {
            bindLabels(item.title, item.reply)
            bindClick(item, parent)
            when {
                item.previewFile != null -> bindTempPreview(item.previewFile)
                item.entryId != null -> bindPreviewProgress(item.entryId)
                else -> bindNoPreview()
            }
        }

        private fun bindLabels(title: String?, reply: String?) {
            binding.title.apply {
                setText(title)
                isGone = title.isNullOrEmpty()
            }
            binding.reply.apply {
                setText(reply)
                isGone = reply.isNullOrEmpty()
            }
        }

        /**
         * Clears any earlier image first so a recycled card shows no other answer's preview under
         * the spinner.
         */
        private fun bindPreviewProgress(entryId: String) {
            binding.previewContainer.visibility = View.VISIBLE
            binding.previewProgress.visibility = View.VISIBLE
            cancelImageLoad()
            onTextClick(entryId)
        }

        private fun bindTempPreview(file: File) {
            binding.previewContainer.visibility = View.VISIBLE
            binding.previewProgress.visibility = View.GONE
            // The signature adds the file's modification time to Glide's cache key, so a file
            // rewritten at the same path is loaded again rather than served from cache.
            imageLoader
                .`as`(Drawable::class.java)
                .load(file)
                .signature(FileSignatureKey(file.lastModified()))
                .into(binding.preview)
        }

        private fun bindNoPreview() {
            binding.previewContainer.visibility = View.GONE
            cancelImageLoad()
        }

        fun cancelImageLoad() {
            imageLoader.clear(binding.preview)
            binding.preview.setImageDrawable(null)
        }

        private fun bindClick(item: ChatItem.RouteAnswer, parent: ElveRiaChatAdapter) {
            binding.bubble.setOnClickListener(RouteClickListener(parent, item))
        }
    }

    inner class ShimmerTextViewHolder(
        val binding: ChatTextBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Stops any running cycle, or its posted runnable would overwrite this text.
         */
        fun bindMessage(text: String) {
            binding.text.cancelCycle()
            binding.subscribeButton.visibility = View.GONE
            binding.text.setText(text)
        }

        fun bindLoading() {
            binding.subscribeButton.visibility = View.GONE
            val context = binding.root.context
            val textView = binding.text
            textView.setMessages(loadingMessages.map { context.getString(it) })
        }

        /**
         * Null means no HTTP response came back. Any unmapped code, such as 500, gives the generic
         * message followed by " (HTTP 500)". Only 402 shows the subscribe button.
         */
        fun bindError(httpCode: Int?) {
            val context = binding.root.context
            val message =
                when (httpCode) {
                    null -> context.getString(R.string.ai_route_error_network)
                    402 -> context.getString(R.string.ai_route_error_subscription_required)
                    422 -> context.getString(R.string.ai_route_error_rejected)
                    429 -> context.getString(R.string.ai_route_error_rate_limited)
                    503 -> context.getString(R.string.ai_route_error_unavailable)
                    else -> context.getString(R.string.ai_route_error_message) + " (HTTP $httpCode)"
                }
            binding.text.cancelCycle()
            binding.subscribeButton.visibility = View.GONE
            binding.text.setText(message)
            binding.subscribeButton.visibility =
                if (httpCode == 402) View.VISIBLE else View.GONE
        }

        /**
         * The listener is set once per holder and survives rebinding.
         */
        init {
            binding.subscribeButton.setOnClickListener { onAction() }
        }
    }

    companion object {
        val loadingMessages =
            ListFactory.of(
                arrayOf(
                    R.string.ai_route_generating_0,
                    R.string.ai_route_generating_1,
                    R.string.ai_route_generating_2,
                    R.string.ai_route_generating_3
                )
            )
    }
}

// Stops cycling through messages and clears them.
private fun ShimmerTextView.cancelCycle() {
    // Acts only while messages are set, so on an idle view this is a no-op.
    if (messages.isNotEmpty()) {
        removeCallbacks(cycleRunnable)
        shimmerAnimator.cancel()
        messages = emptyList()
        requestLayout()
        invalidate()
    }
}

// Shows the first message and, while attached, restarts the shimmer and schedules the next message.
private fun ShimmerTextView.setMessages(list: List<String>) {
    // Cancelling first means a second posted cycle can never run alongside the old one.
    cancelCycle()
    if (list.isNotEmpty()) {
        messages = list
        messageIndex = 0
        text = list[0]
        requestLayout()
        // A detached view gets only the first text; the shimmer and the 3000 ms step to the next
        // message start only while attached.
        if (isAttachedToWindow) {
            shimmerAnimator.cancel()
            shimmerProgress = 0.0f
            shimmerAnimator.start()
            postDelayed(cycleRunnable, 3000L)
        }
    }
}
