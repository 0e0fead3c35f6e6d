/*
 * Runs the chat prompt screen, either full screen or as a panel inside MapActivity. onCreateView
 * checks for each required child view and builds the binding, and onViewCreated connects the view
 * model's chat list, the adapter, the scroll listeners and the input handlers to it. The binding
 * and the chat list's view listener exist only while the view does, and onDestroyView clears both.
 * updateInputState, the scroll helpers and the companion functions are called from listeners, so
 * they read shared state: the binding, the layout manager and the view model's pending cache.
 */
package elveria

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.handlers.ActionClickListener2
import app.handlers.OperationAction
import app.handlers.PromptClickListener
import app.handlers.TargetRunnable
import app.route.NoOpAction
import app.route.RoutePreviewDialog
import app.ui.binding.SearchListBinding
import elveria.chat.ChatAdapter
import elveria.chat.ChatAnswer
import elveria.chat.ChatListListener
import elveria.chat.ChatViewModel
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import ui.VoiceInputCallback

class ElveRiaPromptFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView. Most methods use binding!! and throw
     * outside that window, while updateInputState and loadMoreIfNearTop check it first.
     */
    @JvmField var binding: SearchListBinding? = null
    /**
     * Stays false when there are no arguments. It controls the top insets versus outline clipping,
     * the action bar setup, how close leaves the screen, and the ARG_TABLET flag sent to the route
     * preview.
     */
    var fullscreen: Boolean = false
    lateinit var viewModel: ChatViewModel
    lateinit var layoutManager: LinearLayoutManager
    lateinit var adapter: ChatAdapter
    @JvmField var pendingScroll: Boolean = false
    /**
     * Registered as a property initializer, so registration happens while the fragment is being
     * constructed, before it starts. The result goes to VoiceInputCallback.
     */
    val speechLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), VoiceInputCallback(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { fullscreen = it.getBoolean("ARG_FULLSCREEN") }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_ai_route_prompt, container, false)

        // Every child below is required by the layout; a missing one is reported by its resource name
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val chatList = requireChild<RecyclerView>(R.id.elveRiaChatList)
        val clearButton = requireChild<ImageButton>(R.id.elveRiaClear)
        val micButton = requireChild<ImageButton>(R.id.elveRiaMic)
        val promptInput = requireChild<EditText>(R.id.elveRiaPrompt)
        val promptCard = requireChild<MaterialCardView>(R.id.elveRiaPromptLayout)
        val sendButton = requireChild<ImageButton>(R.id.elveRiaSend)
        val inputWrapper = requireChild<ConstraintLayout>(R.id.contentLayout)
        val page = view as FrameLayout
        val toolbar = requireChild<Toolbar>(R.id.toolbar)
        // The title is only checked for presence and is not kept in the binding.
        requireChild<TextView>(R.id.toolbarTitle)
        val backButton = requireChild<ImageButton>(R.id.upButton)
        binding = SearchListBinding(
            page,
            chatList,
            clearButton,
            micButton,
            promptInput,
            promptCard,
            sendButton,
            inputWrapper,
            page,
            toolbar,
            backButton,
        )
        // In full screen the toolbar gets the top inset as a margin through TopInsetListener; as a
        // panel, the root clips its children to its outline.
        if (fullscreen) {
            toolbar.setOnApplyWindowInsetsListener(TopInsetListener(this))
        } else {
            page.clipToOutline = true
        }
        // Pads the composer's bottom by the keyboard or bar height it would otherwise sit behind,
        // unless the window uses adjustResize.
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.composer, MultiCallbackAdapter(this))
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model outlives the view, so the chat list's listener is removed before the
        // adapter and binding go away; otherwise updates would reach a destroyed view.
        viewModel.chatList.view = null
        binding!!.recyclerView.setAdapter(null)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (fullscreen) {
            val activity = requireActivity() as? AppCompatActivity
            if (activity != null) {
                activity.setSupportActionBar(binding!!.appBar)
                activity.supportActionBar?.hide()
                activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
        }
        with(binding!!) {
            // app.faq.ActionClickListener kind 4 (a class merged with other screens, not in the build).
            menuButton.setOnClickListener { close() }
            addButton.setOnClickListener(ActionClickListener2(this@ElveRiaPromptFragment, 4))
            // Tied to viewLifecycleOwner, so it is removed along with the view. It disables itself
            // before close(); in full screen close() calls onBackPressed again, which then reaches
            // the next handler instead of looping back here.
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    isEnabled = false
                    close()
                }
            })
            // Scoped to this fragment, so the same chat state survives view recreation. It must be
            // assigned before updateInputState runs, because that method reads viewModel.cache.
            viewModel = ViewModelProvider(this@ElveRiaPromptFragment).get(ChatViewModel::class.java)
            val chatList = viewModel.chatList
            layoutManager = LinearLayoutManager(requireContext())
                .apply {
                    // Lays out the rows from the bottom, so a short chat sits at the bottom of the
                    // list, next to the input.
                    this.stackFromEnd = true
                }
            val glide = Glide.with(this@ElveRiaPromptFragment)
            // The rows are the chat's (InPlaceOptionsLayoutTask mode 1, a class merged with the
            // options dialog, not in the build); the three handlers are the function references
            // onRouteClicked, previewManager::ensurePreview and openSubscription.
            adapter = ChatAdapter(
                glide,
                { chatList.messages },
                ItemSelectHandler(this@ElveRiaPromptFragment),
                TagAddHandler(viewModel.settings),
                SubscriptionGateHandler(this@ElveRiaPromptFragment),
            )
            recyclerView.setLayoutManager(layoutManager)
            recyclerView.setAdapter(adapter)
            // Set only after the adapter is attached. onDestroyView clears it.
            chatList.view = ChatListListener(this@ElveRiaPromptFragment)
            recyclerView.addOnScrollListener(RouteScrollListener(this@ElveRiaPromptFragment))
            // Passing null makes the method measure the bottom position itself.
            updateInputState(null)
            // Shown only when a speech recognizer is available on the device.
            sendButton.visibility = if (SpeechRecognizer.isRecognitionAvailable(requireContext())) View.VISIBLE else View.GONE
            // ControlClickListener kind 2 (a class merged with other screens, not in the build).
            sendButton.setOnClickListener {
                // When no app handles the speech intent, launch throws. The catch hides the mic
                // button and shows a short toast instead.
                try {
                    speechLauncher.launch(
                        Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                    )
                } catch (e: ActivityNotFoundException) {
                    binding!!.sendButton.visibility = View.GONE
                    Toast.makeText(requireContext(), R.string.voice_input_unavailable, Toast.LENGTH_SHORT).show()
                }
            }
            messageInput.addTextChangedListener(SearchTextWatcher(this@ElveRiaPromptFragment))
            attachButton.setOnClickListener(PromptClickListener(this@ElveRiaPromptFragment, 1))
        }
    }

    /**
     * As a panel with a host that is not MapActivity, this does nothing.
     */
    fun close() {
        if (fullscreen) {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        } else {
            (requireActivity() as? MapActivity)?.closeElveRiaPanel()
        }
    }

    fun isAtBottom(): Boolean {
        // Checks whether the list can scroll further down; a list shorter than its view also
        // counts as at the bottom.
        return !binding!!.recyclerView.canScrollVertically(1)
    }

    fun scrollToLatest(smooth: Boolean) {
        val lastPosition = adapter.itemCount - 1
        // An empty adapter gives -1, so nothing is scrolled.
        if (lastPosition < 0) {
            return
        }
        if (smooth) {
            binding!!.recyclerView.smoothScrollToPosition(lastPosition)
            return
        }
        binding!!.recyclerView.scrollToPosition(lastPosition)
    }

    fun openRoutePreview(item: ChatAnswer.RouteAnswer, outcome: ElveRiaGenerator.GenerationOutcome.Success) {
        val route = outcome.route
        // Takes the item's title first, then the outcome's, then an empty string.
        val routeName = item.title ?: outcome.title ?: ""
        val timestamp = item.createdAt
        val file = item.previewFile
        val onCancel = OperationAction(1, this, outcome)
        // The preview is told it is on a tablet whenever this screen is a panel.
        val tablet = !fullscreen
        val onDismiss = NoOpAction()
        val dialog = RoutePreviewDialog()
        val args = Bundle()
        args.putBoolean("ARG_TABLET", tablet)
        dialog.arguments = args
        dialog.route = route
        dialog.routeName = routeName
        dialog.timestamp = timestamp
        dialog.file = file
        dialog.onCancelCallback = onCancel
        dialog.onDismissCallback = onDismiss
        dialog.show(parentFragmentManager, "AI route preview")
    }

    /**
     * Returns the first visible row and its top offset within the padding, for use with
     * scrollToPositionWithOffset. For example, a top of 40 with a paddingTop of 16 gives an offset
     * of 24. It returns null when no row is laid out.
     */
    fun getFirstVisiblePosition(): Pair<Int, Int>? {
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        if (firstVisible == -1) {
            return null
        }
        val firstVisibleView = layoutManager.findViewByPosition(firstVisible)
        return Pair(
            firstVisible,
            (firstVisibleView?.top ?: 0) - binding!!.recyclerView.paddingTop,
        )
    }

    /**
     * Hides the input card while a request is pending and keeps the reading position steady across
     * that change. For example: with a pending request, the card visible and the list scrolled up,
     * it saves (3, -20), hides the keyboard, sets the card to GONE and scrolls back to row 3 at
     * -20. At the bottom, nothing is saved or restored.
     */
    fun updateInputState(atBottom: Boolean?) {
        val binding = binding ?: return
        val hasPending = viewModel.cache.pending != null
        val targetVisibility = if (hasPending) View.GONE else View.VISIBLE
        if (binding.inputCard.visibility != targetVisibility) {
            // Callers can pass the bottom state measured before their own change; null measures it
            // now.
            val wasAtBottom = atBottom ?: isAtBottom()
            val keptPosition = if (wasAtBottom) {
                null
            } else {
                getFirstVisiblePosition()
            }
            if (hasPending) {
                val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.hideSoftInputFromWindow(binding.messageInput.windowToken, 0)
                // Clearing focus after hiding the keyboard stops the input from keeping focus
                // while the card is gone.
                binding.messageInput.clearFocus()
            }
            binding.inputCard.visibility = targetVisibility
            if (keptPosition != null) {
                layoutManager.scrollToPositionWithOffset(keptPosition.first, keptPosition.second)
            }
        }
        val hasText = !binding.messageInput.text.isNullOrBlank()
        // The attach button is enabled only with no pending request and non-blank text; when
        // disabled it is drawn at 0.38 alpha.
        val enableAttach = !hasPending && hasText
        binding.attachButton.isEnabled = enableAttach
        binding.attachButton.alpha = if (enableAttach) 1.0f else 0.38f
    }

    companion object {
        @JvmStatic
        fun postScrollIfNeeded(fragment: ElveRiaPromptFragment, scroll: Boolean) {
            if (!scroll) {
                return
            }
            // Posted to the list's message queue, so the runnable runs after the current layout
            // pass.
            fragment.binding!!.recyclerView.post(TargetRunnable(fragment, 1))
        }

        // Asks the chat list for more items once the first visible row is close to the top
        @JvmStatic
        fun loadMoreIfNearTop(fragment: ElveRiaPromptFragment) {
            if (fragment.binding != null) {
                // With a threshold of 5, a first visible position of 5 fetches the next page but 6
                // does not; -1, meaning nothing is laid out, also fetches.
                if (fragment.layoutManager.findFirstVisibleItemPosition() <= 5) {
                    fragment.viewModel.chatList.fetchNextPage()
                    return
                }
            }
        }
    }
}
