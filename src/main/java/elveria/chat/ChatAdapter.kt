/*
 * Shows the AI route chat as a RecyclerView list: each row is a ChatAnswer read live from
 * chatState, mapped to one of three view types, inflated from a layout whose child views are
 * checked by hand, and filled in by answer kind. Route rows show a preview file through Glide or,
 * when only an entry id is known, show a progress bar and pass the id to onRouteSelected. The
 * loading row rotates a set of messages in a ShimmerTextView. The adapter keeps no copy of the
 * list, so whoever changes it must send the matching notify calls, and the holder made for each
 * type must match the cast in onBindViewHolder.
 */
package elveria.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.handlers.ClickDispatcher3
import elveria.ItemSelectHandler
import elveria.SubscriptionGateHandler
import elveria.TagAddHandler
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.RequestManager
import com.bumptech.glide.signature.ObjectKey
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import io.belledex.travelboast.R
import io.belledex.travelboast.widget.ShimmerTextView
import assistant.AssistantTextBinding
import app.ui.binding.ProgressCardBinding
import messages.UserMessageBinding

/**
 * chatState is a function rather than a list, so every count, type lookup and bind reads the
 * current list. onRouteSelected receives a route's entry id while its preview file is not yet
 * known.
 */
class ChatAdapter(
    val requestManager: RequestManager,
    val chatState: () -> List<ChatAnswer>,
    @JvmField val onOpenRoute: ItemSelectHandler,
    val onRouteSelected: TagAddHandler,
    val onShowSubscription: SubscriptionGateHandler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * These are the four loading strings set as a Blank row's texts, in this order; the first
         * one is shown at once.
         */
        private val loadingMessageIds = listOf(
            R.string.ai_route_generating_0,
            R.string.ai_route_generating_1,
            R.string.ai_route_generating_2,
            R.string.ai_route_generating_3,
        )
    }

    /**
     * The list is read afresh on each call, so the count only matches what the RecyclerView shows
     * while notify calls follow every change to the list.
     */
    override fun getItemCount(): Int = chatState.invoke().size

    /**
     * Type 0 is a user prompt and 1 a route answer; Welcome, ErrorAnswer and Blank share type 2
     * because all three use the text layout. The when is exhaustive with no else, so a new
     * ChatAnswer subtype will not compile until it gets a type here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (chatState()[position]) {
            is ChatAnswer.UserPrompt -> 0
            is ChatAnswer.Welcome,
            is ChatAnswer.ErrorAnswer,
            ChatAnswer.Blank -> 2

            is ChatAnswer.RouteAnswer -> 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Child views are looked up by hand; a missing one is reported by its resource name.
        return when (viewType) {
            // For the user row, missingId starts at text, so once the bubble is found a missing
            // text view is the one reported.
            0 -> {
                val view = inflater.inflate(R.layout.item_ai_route_chat_user, parent, false)
                var missingId = R.id.text
                if ((ViewBindings.findChildViewById<View>(view, R.id.bubble) as MaterialCardView?) != null) {
                    val text = ViewBindings.findChildViewById<View>(view, R.id.text) as TextView?
                    if (text != null) {
                        return UserViewHolder(
                            UserMessageBinding(view as ConstraintLayout, text)
                        )
                    }
                } else {
                    missingId = R.id.bubble
                }
                throw NullPointerException(
                    "Missing required view with ID: ${view.resources.getResourceName(missingId)}"
                )
            }

            1 -> {
                val view = inflater.inflate(R.layout.item_ai_route_chat_route, parent, false)
                // missingId is moved to each view just before it is looked up, so the exception
                // names the first of the six views that is absent. For example, a layout with
                // bubble and preview but no previewContainer reports previewContainer.
                var missingId = R.id.bubble
                val bubble = ViewBindings.findChildViewById<View>(view, R.id.bubble) as MaterialCardView?
                if (bubble != null) {
                    missingId = R.id.preview
                    val preview = ViewBindings.findChildViewById<View>(view, R.id.preview) as ImageView?
                    if (preview != null) {
                        missingId = R.id.previewContainer
                        val previewContainer = ViewBindings.findChildViewById<View>(view, R.id.previewContainer) as FrameLayout?
                        if (previewContainer != null) {
                            missingId = R.id.previewProgress
                            val previewProgress = ViewBindings.findChildViewById<View>(view, R.id.previewProgress) as ProgressBar?
                            if (previewProgress != null) {
                                missingId = R.id.reply
                                val reply = ViewBindings.findChildViewById<View>(view, R.id.reply) as TextView?
                                if (reply != null) {
                                    missingId = R.id.title
                                    val title = ViewBindings.findChildViewById<View>(view, R.id.title) as TextView?
                                    if (title != null) {
                                        // Only the root and the six views found are passed in; the
                                        // bind code reaches them through the binding's own
                                        // property names.
                                        return RouteViewHolder(
                                            ProgressCardBinding(
                                                view as ConstraintLayout,
                                                bubble,
                                                preview,
                                                previewContainer,
                                                previewProgress,
                                                reply,
                                                title
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: ${view.resources.getResourceName(missingId)}"
                )
            }

            else -> {
                val view = inflater.inflate(R.layout.item_ai_route_chat_text, parent, false)
                // The text row requires bubble, subscribeButton and a ShimmerTextView text,
                // checked in that order. missingId defaults to text, which is what gets reported
                // when bubble and button are found but text is not.
                var missingId = R.id.text
                if ((ViewBindings.findChildViewById<View>(view, R.id.bubble) as MaterialCardView?) != null) {
                    val button = ViewBindings.findChildViewById<View>(view, R.id.subscribeButton) as MaterialButton?
                    if (button != null) {
                        val text = ViewBindings.findChildViewById<View>(view, R.id.text) as ShimmerTextView?
                        if (text != null) {
                            return TextViewHolder(
                                AssistantTextBinding(view as ConstraintLayout, button, text)
                            )
                        }
                    } else {
                        missingId = R.id.subscribeButton
                    }
                } else {
                    missingId = R.id.bubble
                }
                throw NullPointerException(
                    "Missing required view with ID: ${view.resources.getResourceName(missingId)}"
                )
            }
        }
    }

    /**
     * Each branch casts the holder to the class made for that answer's type, so any mismatch with
     * getItemViewType throws a ClassCastException here. Every branch sets each view it uses,
     * because holders are reused across rows.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val answer = chatState()[position]
        when (answer) {
            is ChatAnswer.UserPrompt -> {
                holder as UserViewHolder
                holder.binding.text.text = answer.prompt
            }
            
            is ChatAnswer.RouteAnswer -> {
                val routeHolder = holder as RouteViewHolder
                val binding = routeHolder.binding
                // The names cross over between answer and binding: the answer's title goes to
                // subtitle and its reply goes to title. Each view is hidden when its value is null
                // or empty, so no blank line is left.
                val displayAddress = answer.entryId
                val heading = answer.title
                val bodyText = answer.reply
                
                binding.subtitle.text = heading
                binding.subtitle.visibility = if (heading.isNullOrEmpty()) View.GONE else View.VISIBLE
                
                binding.title.text = bodyText
                binding.title.visibility = if (bodyText.isNullOrEmpty()) View.GONE else View.VISIBLE
                
                // A new listener is built on every bind and carries the current answer, so a
                // reused holder never acts on the row it showed before.
                binding.card.setOnClickListener(ChatClickListener(this, answer))
                
                // There are three preview cases: a file on disk is shown; an entry id alone shows
                // the spinner and is handed to onRouteSelected; and neither hides the whole
                // preview area.
                val cachedImage = answer.previewFile
                if (cachedImage != null) {
                    binding.container.visibility = View.VISIBLE
                    binding.progressBar.visibility = View.GONE
                    // The signature keys Glide's cache on the file's modification time, so
                    // rewriting the same path loads the new image instead of a cached one.
                    requestManager
                        .asDrawable()
                        .load(cachedImage)
                        .signature(ObjectKey(cachedImage.lastModified()))
                        .into(binding.image)
                } else if (displayAddress != null) {
                    binding.container.visibility = View.VISIBLE
                    binding.progressBar.visibility = View.VISIBLE
                    // The old image is cleared first, because a recycled holder may still show
                    // another route's preview.
                    routeHolder.clearPreview()
                    // This runs on every bind of such a row, so the same id can be passed again as
                    // the row scrolls out and back in.
                    onRouteSelected(displayAddress)
                } else {
                    binding.container.visibility = View.GONE
                    routeHolder.clearPreview()
                }
            }
            
            is ChatAnswer.Welcome -> {
                holder as TextViewHolder
                val binding = holder.binding
                // This stops any rotation left over from a Blank row this holder showed before,
                // then hides the button, which only a 402 error shows.
                binding.text.removeAllTexts()
                binding.button.visibility = View.GONE
                binding.text.text = answer.text
            }
            
            is ChatAnswer.ErrorAnswer -> {
                holder as TextViewHolder
                val errorCode = answer.httpCode
                val appContext = holder.binding.root.context
                // Each listed status gets its own message, and a null code gets the network
                // message. Any other code gets the generic message plus the code; for example, 500
                // gives the generic text followed by " (HTTP 500)".
                val errorMsg = when (errorCode) {
                    402 -> appContext.getString(R.string.ai_route_error_subscription_required)
                    422 -> appContext.getString(R.string.ai_route_error_rejected)
                    429 -> appContext.getString(R.string.ai_route_error_rate_limited)
                    503 -> appContext.getString(R.string.ai_route_error_unavailable)
                    null -> appContext.getString(R.string.ai_route_error_network)
                    else -> appContext.getString(R.string.ai_route_error_message) + " (HTTP $errorCode)"
                }
                val binding = holder.binding
                binding.text.removeAllTexts()
                binding.button.visibility = View.GONE
                binding.text.text = errorMsg
                
                // The button's click is handled by the listener set once in TextViewHolder.
                if (errorCode == 402) {
                    binding.button.visibility = View.VISIBLE
                } else {
                    binding.button.visibility = View.GONE
                }
            }
            
            ChatAnswer.Blank -> {
                holder as TextViewHolder
                val binding = holder.binding
                binding.button.visibility = View.GONE
                
                val ctx = holder.binding.root.context
                val shimmerView = holder.binding.text
                
                // The animator and cycler are read before removeAllTexts, so the same objects are
                // restarted below after the old rotation is stopped.
                val shimmerAnimator = shimmerView.animator
                val texts = loadingMessageIds.mapTo(ArrayList()) { ctx.getString(it) }
                val positionClosure = shimmerView.cycler
                
                shimmerView.removeAllTexts()

                // With four ids the list always has entries; this guard only matters if
                // loadingMessageIds is emptied.
                if (texts.isNotEmpty()) {
                    shimmerView.texts = texts
                    shimmerView.currentIndex = 0
                    shimmerView.text = texts[0]
                    shimmerView.requestLayout()
                    
                    // The shimmer is animated only when the view is attached; an unattached view
                    // gets its texts and first line but no animator start or cycler post here.
                    // Cancelling and setting progress to 0 restart the shimmer from its beginning,
                    // and the cycler runs after 3000 ms.
                    if (shimmerView.isAttachedToWindow) {
                        shimmerAnimator.cancel()
                        shimmerView.animationProgress = 0f
                        shimmerAnimator.start()
                        shimmerView.postDelayed(positionClosure, 3000L)
                    }
                }
            }
        }
    }

    /**
     * This stops work that could still touch a reused view: a pending Glide load for route rows,
     * and the posted cycler and animator for text rows. User rows hold nothing to release.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is RouteViewHolder) {
            holder.clearPreview()
        } else if (holder is TextViewHolder) {
            holder.binding.text.removeAllTexts()
        }
    }

    inner class RouteViewHolder(
        val binding: ProgressCardBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The holder's Glide request is cancelled before the drawable is nulled, so a load still
         * in flight cannot land on the image after the holder is reused.
         */
        fun clearPreview() {
            this@ChatAdapter.requestManager.clear(binding.image)
            binding.image.setImageDrawable(null)
        }
    }

    // Stops the rotating texts and clears them.
    private fun ShimmerTextView.removeAllTexts() {
        // This does nothing when no texts are set, so every bind and recycle can call it
        // unconditionally. Otherwise it removes the cycler callback posted from the Blank bind, so
        // that callback cannot fire on a reused view.
        if (texts.isNotEmpty()) {
            removeCallbacks(cycler)
            animator.cancel()
            texts = emptyList()
            requestLayout()
            invalidate()
        }
    }

    class UserViewHolder(val binding: UserMessageBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class TextViewHolder(
        val binding: AssistantTextBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The button listener is set once per holder rather than on each bind, and is given this
         * adapter and the value 3.
         */
        init {
            binding.button.setOnClickListener(ClickDispatcher3(this@ChatAdapter, 3))
        }
    }
}
