/*
 * Hosts a chat screen where the user types or speaks a prompt, sends it through
 * ElveRiaChatViewModel, and reads answers in a bottom-anchored RecyclerView whose route answers
 * can be loaded on the map. onCreateView binds the views by hand and sets up inset handling,
 * onViewCreated then creates the view model, adapter and listeners, and onDestroyView detaches
 * them, so binding is non-null only between those two calls. Every chat change goes through one
 * listener that refreshes the input state and may post a scroll to the newest item, while settling
 * near the top asks the chat for older items. Back, up and subscription actions differ depending
 * on whether the fragment runs fullscreen or embedded in MapActivity.
 */
package elveria

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.elveria.chat.ElveRiaChatAdapter
import app.elveria.chat.ElveRiaChatViewModel
import app.elveria.chat.ChatItem
import app.callbacks.ModeDismissClickListener
import app.databinding.ElveRiaPromptBinding
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import io.belledex.travelboast.subscription.SubscriptionActivity

/** General AI-guided route planning chat screen. */
class ElveRiaFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; code that can run after the view is gone,
     * such as posted runnables and chat callbacks, checks it for null first. It is internal so
     * InsetsMarginListener can reach the toolbar.
     */
    internal var binding: ElveRiaPromptBinding? = null
    /**
     * Read once in onCreate; decides whether the toolbar becomes the activity's action bar and how
     * back, up and subscription navigation behave.
     */
    private var fullscreen: Boolean = false
    /**
     * Assigned in onViewCreated, like the two fields below, so touching any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ElveRiaChatViewModel
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: ElveRiaChatAdapter
    /**
     * Keeps onRouteClicked to one route fetch at a time; the loadRoute callback resets it.
     */
    private var loadingRoute = false
    /**
     * Registered at construction, as the Activity Result API requires registration before the
     * fragment is created. Only the first recognizer match is used, and a cancelled or empty
     * result leaves the prompt unchanged.
     */
    private val activityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val spoken = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
            if (spoken != null) {
                // Setting the text fires the prompt's TextWatcher, so the send button state
                // follows through updateInputState.
                binding?.elveRiaPrompt?.setText(spoken)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key fall back to embedded mode.
        fullscreen = arguments?.getBoolean("ARG_FULLSCREEN") ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_ai_route_prompt, container, false)
        // Id of the view checked last, reported when it is missing
        var missingId = R.id.elveRiaChatList
        // Each nested check advances missingId before its lookup, so falling through to the throw
        // names the first view not found. For example, if the mic button is absent, missingId is
        // R.id.elveRiaMic when control reaches the end.
        val elveRiaChatList = ViewBindings.findChildViewById<RecyclerView>(view, R.id.elveRiaChatList)
        if (elveRiaChatList != null) {
            missingId = R.id.elveRiaClear
            val elveRiaClear = ViewBindings.findChildViewById<ImageButton>(view, R.id.elveRiaClear)
            if (elveRiaClear != null) {
                missingId = R.id.elveRiaMic
                val elveRiaMic = ViewBindings.findChildViewById<ImageButton>(view, R.id.elveRiaMic)
                if (elveRiaMic != null) {
                    missingId = R.id.elveRiaPrompt
                    val elveRiaPrompt = ViewBindings.findChildViewById<EditText>(view, R.id.elveRiaPrompt)
                    if (elveRiaPrompt != null) {
                        missingId = R.id.elveRiaPromptLayout
                        val elveRiaPromptLayout =
                            ViewBindings.findChildViewById<MaterialCardView>(view, R.id.elveRiaPromptLayout)
                        if (elveRiaPromptLayout != null) {
                            missingId = R.id.elveRiaSend
                            val elveRiaSend = ViewBindings.findChildViewById<ImageButton>(view, R.id.elveRiaSend)
                            if (elveRiaSend != null) {
                                missingId = R.id.contentLayout
                                val contentLayout =
                                    ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.contentLayout)
                                if (contentLayout != null) {
                                    // The cast throws ClassCastException if the layout root is not
                                    // a FrameLayout; the same view fills both root parameters of
                                    // the binding.
                                    val root = view as FrameLayout
                                    missingId = R.id.toolbar
                                    val toolbar = ViewBindings.findChildViewById<Toolbar>(view, R.id.toolbar)
                                    if (toolbar != null) {
                                        missingId = R.id.toolbarTitle
                                        // The title view is only checked for presence and is not
                                        // passed to the binding.
                                        if (ViewBindings.findChildViewById<TextView>(view, R.id.toolbarTitle) != null) {
                                            missingId = R.id.upButton
                                            val upButton =
                                                ViewBindings.findChildViewById<ImageButton>(view, R.id.upButton)
                                            if (upButton != null) {
                                                this.binding = ElveRiaPromptBinding(
                                                    root,
                                                    elveRiaChatList,
                                                    elveRiaClear,
                                                    elveRiaMic,
                                                    elveRiaPrompt,
                                                    elveRiaPromptLayout,
                                                    elveRiaSend,
                                                    contentLayout,
                                                    root,
                                                    toolbar,
                                                    upButton
                                                )
                                                // Handle EDGE-TO-EDGE
                                                toolbar.setOnApplyWindowInsetsListener(InsetsMarginListener(this, 0))
                                                // The toolbar listener above moves the toolbar below
                                                // the status bar by its top margin; this one pads
                                                // the content bottom by the larger bottom inset of
                                                // the system bars and the keyboard, so the prompt
                                                // stays above the IME while the other paddings are
                                                // kept.
                                                ViewCompat.setOnApplyWindowInsetsListener(
                                                    binding!!.contentLayout
                                                ) { v, insets ->
                                                    val bottom = insets.getInsets(
                                                        WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime()
                                                    ).bottom
                                                    v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottom)
                                                    insets
                                                }
                                                return binding!!.root
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model outlives the view, so its chat listener and the list's adapter are
        // cleared here to stop chat updates from reaching views that are gone.
        viewModel.chat.listener = null
        binding!!.elveRiaChatList.adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (fullscreen) {
            val activity = requireActivity() as? AppCompatActivity
            if (activity != null) {
                // Only in fullscreen is the toolbar installed as the action bar.
                activity.setSupportActionBar(binding!!.toolbar)
                activity.supportActionBar?.n()
                activity.supportActionBar?.o(true)
            }
        }

        binding!!.upButton.setOnClickListener { goBack() }
        binding!!.elveRiaClear.setOnClickListener { binding?.elveRiaPrompt?.setText("") }
        // Tied to viewLifecycleOwner so the callback is removed with the view. Disabling itself
        // first matters in fullscreen: goBack calls onBackPressed again, which would otherwise
        // re-enter this same callback instead of reaching the next handler.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                isEnabled = false
                goBack()
            }
        })

        // Scoped to this fragment, so the chat survives view recreation for as long as the
        // fragment lives.
        viewModel = ViewModelProvider(this)[ElveRiaChatViewModel::class.java]
        val chat = viewModel.chat
        val manager = LinearLayoutManager(requireContext())
        // Anchors the messages to the bottom of the list, so a short conversation sits just above
        // the prompt.
        manager.stackFromEnd = true
        layoutManager = manager
        adapter = ElveRiaChatAdapter(
            Glide.with(this),
            ChatStateProvider(chat),
            ::onRouteClicked,
            viewModel.previewLoader::ensurePreview,
            ::openSubscription
        )
        binding!!.elveRiaChatList.layoutManager = layoutManager
        binding!!.elveRiaChatList.adapter = adapter
        // Every chat change refreshes the input state; the boolean decides whether the list also
        // jumps to the newest item.
        chat.listener = { scrollToBottom ->
            updateInputState(null)
            postScrollToEnd(scrollToBottom)
        }
        // Older items are requested only once scrolling settles, and only when the first visible
        // item is at index 5 or lower.
        binding!!.elveRiaChatList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadMoreIfNearTop()
                }
            }
        })
        // Sets the initial prompt and send state before any chat change arrives.
        updateInputState(null)
        // The mic is hidden when no speech recognition service is available.
        binding!!.elveRiaMic.visibility =
            if (SpeechRecognizer.isRecognitionAvailable(requireContext())) View.VISIBLE else View.GONE
        binding!!.elveRiaMic.setOnClickListener {
            activityLauncher.launch(
                Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            )
        }
        // Only afterTextChanged does work, so the send button follows every edit.
        binding!!.elveRiaPrompt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateInputState(null)
            }
        })
        // The text is sent as typed; the button is disabled for blank text, so a click cannot send
        // a blank prompt.
        binding!!.elveRiaSend.setOnClickListener { viewModel.send(binding!!.elveRiaPrompt.text.toString()) }
    }

    private fun goBack() {
        // Fullscreen hands back to the dispatcher, which falls through to the next handler once
        // this fragment's callback is disabled; embedded asks MapActivity to close the chat and
        // does nothing under any other activity.
        if (fullscreen) requireActivity().onBackPressedDispatcher.onBackPressed()
        else (requireActivity() as? MapActivity)?.closeElveRia()
    }

    private fun postScrollToEnd(scroll: Boolean) {
        if (!scroll) return
        // Posting waits until the RecyclerView has processed the change, so itemCount includes new
        // items; the null check skips the scroll if the view was destroyed meanwhile.
        binding!!.elveRiaChatList.post { if (binding != null) scrollToEnd(true) }
    }

    private fun loadMoreIfNearTop() {
        // Example: with positions 0 to 3 on screen the first visible position is 0, which is
        // within 5, so more items are requested.
        if (binding != null && layoutManager.findFirstVisibleItemPosition() <= 5) viewModel.chat.loadMore()
    }

    /** Scrolls to the latest (last) message of the conversation. */
    private fun scrollToEnd(smoothly: Boolean) {
        // With 10 items the target is position 9; an empty list gives -1 and returns without
        // scrolling.
        val position = adapter.itemCount - 1
        if (position < 0) return
        if (smoothly) binding!!.elveRiaChatList.smoothScrollToPosition(position)
        else binding!!.elveRiaChatList.scrollToPosition(position)
    }

    /**
     * Currently visible scroll position of a chat or `null` if can't be determined. Needed to restore scroll position
     * after layout is updated.
     */
    private fun getScrollState(): Pair<Int, Int>? {
        val position = layoutManager.findFirstVisibleItemPosition()
        if (position == RecyclerView.NO_POSITION) return null
        // A position whose view cannot be found falls back to a top of 0. The padding is
        // subtracted because scrollToPositionWithOffset measures from the padded edge: top 40 and
        // paddingTop 16 give an offset of 24.
        val top = layoutManager.findViewByPosition(position)?.top ?: 0
        val offset = top - binding!!.elveRiaChatList.paddingTop
        return Pair(position, offset)
    }

    /** Hides the prompt input while a request is active and enables sending only for non-blank text. */
    private fun updateInputState(animate: Boolean?) {
        if (binding == null) return
        // Any active request hides the whole prompt card.
        val hasSent = viewModel.promptState.activeRequest != null
        val promptLayout = binding!!.elveRiaPromptLayout
        val visibility = if (hasSent) View.GONE else View.VISIBLE
        if (promptLayout.visibility != visibility) {
            // With animate null, scroll is kept only when the user is not at the bottom, since at
            // the bottom the list stays anchored to its last item. Passing true skips restoring,
            // and false always tries to restore.
            val restoreScroll = if (animate ?: isAtBottom()) null else getScrollState()
            if (hasSent) {
                val input = binding!!.elveRiaPrompt
                (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
                    input.windowToken,
                    0
                )
                // Clearing focus keeps the hidden field from holding input focus while a request
                // runs.
                input.clearFocus()
            }
            promptLayout.visibility = visibility
            if (restoreScroll != null) {
                val position: Int = restoreScroll.first
                val offset: Int = restoreScroll.second
                // Reapplying the saved first position and offset after the height change keeps the
                // same messages in view.
                layoutManager.scrollToPositionWithOffset(position, offset)
            }
        }
        // A prompt of only spaces counts as blank, so send stays disabled.
        val sendActive = !hasSent && !binding!!.elveRiaPrompt.text.isNullOrBlank()
        binding!!.elveRiaSend.isEnabled = sendActive
        // Disabled sends are dimmed rather than hidden.
        binding!!.elveRiaSend.alpha = if (sendActive) 1.0f else 0.38f
    }

    /** Whether the chat is scrolled to the bottom. */
    private fun isAtBottom() = !binding!!.elveRiaChatList.canScrollVertically(1)

    private fun onRouteClicked(routeAnswer: ChatItem.RouteAnswer) {
        // Ignore clicks while a route is being loaded
        if (loadingRoute) return
        val route = routeAnswer.route
        val routeId = routeAnswer.routeId
        // A route already on the answer opens the dialog at once; otherwise it is fetched by id,
        // and a null result only resets the guard. An answer with neither does nothing.
        if (route != null) {
            showLoadRouteDialog(routeAnswer, route)
        } else if (routeId != null) {
            loadingRoute = true
            viewModel.loadRoute(routeId) { loaded ->
                loadingRoute = false
                if (loaded != null) showLoadRouteDialog(routeAnswer, loaded)
            }
        }
    }

    private fun openSubscription() {
        if (fullscreen) {
            // Fullscreen opens SubscriptionActivity directly; embedded closes the chat first and
            // shows the subscription only if MapActivity allows it.
            startActivity(Intent(requireContext(), SubscriptionActivity::class.java))
        } else {
            val mapActivity = requireActivity() as? MapActivity
            if (mapActivity != null) {
                mapActivity.closeElveRia()
                if (mapActivity.canShowSubscription()) mapActivity.showSubscription(true)
            }
        }
    }

    private fun showLoadRouteDialog(
        routeAnswer: ChatItem.RouteAnswer,
        route: ElveRiaApi.Response.Route
    ) {
        // The answer title wins over the route title; when both are missing or blank, the untitled
        // message is used.
        val title = routeAnswer.title ?: route.title ?: ""
        val builder = AlertDialog.Builder(requireContext(), R.style.MyDialog)
        builder.setTitle(R.string.load_route_alert_title)
        builder.setMessage(
            if (title.isNotBlank()) getString(
                R.string.ai_route_load_message,
                title
            ) else getString(R.string.ai_route_load_untitled_message)
        )
        builder.setNegativeButton(android.R.string.cancel, ModeDismissClickListener(2))
            .setPositiveButton(R.string.load_route_alert_load_button, ChangeMapPresenter(this, route))
            .show()
    }
}
