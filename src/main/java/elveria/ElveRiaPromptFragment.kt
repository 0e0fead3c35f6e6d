package elveria

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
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
import androidx.activity.result.ActivityResult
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
import app.map.MapStyle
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
import io.belledex.travelboast.elveria.api.GeneratedVideoParams
import kotlinx.coroutines.launch
import kotlin.math.max

/**
 * Chat screen for AI route prompts. It shows either fullscreen with its own toolbar or as a panel
 * inside MapActivity. binding is non-null only between onCreateView and onDestroyView.
 */
class ElveRiaPromptFragment : Fragment() {
    @JvmField var binding: SearchListBinding? = null
    var fullscreen: Boolean = false
    lateinit var viewModel: ChatViewModel
    lateinit var layoutManager: LinearLayoutManager
    lateinit var adapter: ChatAdapter
    @JvmField var pendingScroll: Boolean = false
    /**
     * Registered as a field so the launcher exists before the fragment starts, which the activity
     * result API requires.
     */
    val speechLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onSpeechResult)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, or without the key, fullscreen stays false.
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
        // The inflated root is itself the FrameLayout, so it fills both rootView and root.
        val page = view as FrameLayout
        val toolbar = requireChild<Toolbar>(R.id.toolbar)
        // Only checked for presence. The title view is not kept.
        requireChild<TextView>(R.id.toolbarTitle)
        val backButton = requireChild<ImageButton>(R.id.upButton)
        // The binding field names differ from the views they hold: sendButton is the mic,
        // attachButton is send, addButton is clear, and menuButton is back.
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
        // Fullscreen pushes the toolbar below the status bar, while the panel clips to its
        // outline.
        if (fullscreen) {
            toolbar.setOnApplyWindowInsetsListener(TopInsetListener(this))
        } else {
            page.clipToOutline = true
        }
        // The input area's bottom padding follows keyboard and bar insets (MultiCallbackAdapter's
        // insets listener; the class is merged with media callbacks, not in the build).
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.composer) { view, insets ->
            val fragment = this
            // With no activity or window the mode reads as 0. That is not adjustResize, so padding is
            // still computed.
            val softInputMode = fragment.activity?.window?.attributes?.softInputMode ?: 0
            var bottomPadding = 0
            // Unless the window uses adjustResize, pad by the part of the view hidden by the keyboard or bars
            if ((softInputMode and 0xf0) != 16) {
                val ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
                val location = IntArray(2)
                view.getLocationInWindow(location)
                val rootHeight = view.rootView.height
                // spaceBelow is the gap between the view's bottom and the window's bottom. For
                // example, a root of 2000 with the view at 1200 and height 600 leaves 200, so a 900
                // keyboard gives a padding of 700.
                val spaceBelow = rootHeight - (view.height + location[1])
                bottomPadding = max(0, max(ime, systemBars) - spaceBelow)
            }
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottomPadding)
            insets
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detach the list listener and adapter before dropping binding, so later list updates do
        // not reach views that are gone.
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
            // app.handlers.ActionClickListener2 kind 4 (merged, not in the build): clearing the
            // chat asks first; only the confirm button acts.
            addButton.setOnClickListener {
                AlertDialog.Builder(requireContext(), R.style.MyDialog_Destructive)
                    .setTitle(R.string.ai_route_clear_title)
                    .setMessage(R.string.ai_route_clear_message)
                    .setNegativeButton(android.R.string.cancel, DismissClickListener())
                    .setPositiveButton(R.string.ai_route_clear_confirm, ConfirmClickListener(this@ElveRiaPromptFragment))
                    .show()
            }
            // The callback is tied to the view lifecycle. It disables itself first so that close()
            // can send back again in fullscreen without coming back here.
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    isEnabled = false
                    close()
                }
            })
            // Scoped to the fragment, so chat state outlives a recreated view but not the
            // fragment.
            viewModel = ViewModelProvider(this@ElveRiaPromptFragment).get(ChatViewModel::class.java)
            val chatList = viewModel.chatList
            layoutManager = LinearLayoutManager(requireContext())
                .apply {
                    // Keeps the newest messages anchored to the bottom of the list.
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
            // Attached after the adapter and cleared again in onDestroyView.
            chatList.view = ChatListListener(this@ElveRiaPromptFragment)
            recyclerView.addOnScrollListener(RouteScrollListener(this@ElveRiaPromptFragment))
            // null lets updateInputState measure the scroll position itself.
            updateInputState(null)
            // The mic is hidden when no speech recognizer is available.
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
            attachButton.setOnClickListener { send() }
        }
    }

    /**
     * Sends the typed prompt: an empty one is not sent, one over 2000 characters shows an error, and
     * only one request may be pending at a time (PromptClickListener mode 1, a class merged with
     * other screens, not in the build).
     */
    fun send() {
        val promptFragment = this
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

    /**
     * The recognised words go in at the cursor, replacing a selection (VoiceInputCallback's
     * onActivityResult; the class is merged with Firebase and location callbacks, not in the build).
     */
    fun onSpeechResult(result: ActivityResult) {
        val fragment = this
        if (result.resultCode == Activity.RESULT_OK) {
            val recognized = result.data
                ?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                ?.firstOrNull { spoken ->
                    !spoken.isBlank()
                }
            if (recognized != null) {
                // Throws if the fragment's binding is gone when the result arrives.
                val elveRiaBinding = fragment.binding!!
                val input = elveRiaBinding.messageInput
                val rawText: CharSequence = input.text ?: ""
                val selectionStart = input.selectionStart
                val selectionEnd = input.selectionEnd
                val textString = rawText.toString()
                // Selection ends may be reversed, or -1 with no selection. min/max plus clamping
                // keep both substring indices within the text.
                val start = Math.min(selectionStart, selectionEnd).coerceIn(0, textString.length)
                val end = Math.max(selectionStart, selectionEnd).coerceIn(0, textString.length)
                val recognizedClean = recognized.trim()
                val replacement: Pair<String, Int> = if (recognizedClean.isEmpty()) {
                    textString to start
                } else {
                    val before = textString.substring(0, start)
                    val after = textString.substring(end)
                    // Spaces are added only where the neighbouring text lacks whitespace. For
                    // example, "helloworld" with cursor 5 and "there" gives "hello there world"
                    // with cursor 11, just after the inserted word.
                    val leadingSpace = if (before.isNotEmpty() && !before.last().isWhitespace()) " " else ""
                    val trailingSpace = if (after.isNotEmpty() && !after.first().isWhitespace()) " " else ""
                    val merged = before + leadingSpace + recognizedClean + trailingSpace + after
                    val newCursor = before.length + leadingSpace.length + recognizedClean.length
                    merged to newCursor
                }
                val updatedText = replacement.component1()
                val newCursor = replacement.component2()

                input.setText(updatedText)
                input.setSelection(newCursor)
                input.requestFocus()
            }
        }
    }

    /**
     * Puts the generated route on the map with the video settings it suggests (OperationAction
     * kind 1, a class merged with the asset packs, not in the build).
     */
    fun loadRouteOnMap(success: ElveRiaGenerator.GenerationOutcome.Success) {
        val fragment = this
        var appCtx: Context = fragment.requireContext()
        var settings: SharedPreferences = appCtx.getSharedPreferences(appCtx.getString(R.string.app_name), 0)
        var videoParams: GeneratedVideoParams? = success.videoParams
        if (videoParams != null) {
            var duration: Int? = videoParams.durationSeconds
            // Duration is clamped to 5..100 seconds. For example, 3 becomes 5.0 and 240
            // becomes 100.0. A null duration leaves the stored value unchanged.
            var valDuration: Double? = duration?.toDouble()?.coerceIn(5.0, 100.0)
            if (valDuration != null) {
                settings.edit().putFloat("VIDEO_PARAMETER_DURATION", valDuration.toFloat()).apply()
            }
            var modelSize: Double? = videoParams.modelSize
            // Model size is clamped to 0.1..1.5, so 2.0 is stored as 1.5.
            var rawScale: Double? = modelSize?.coerceIn(0.1, 1.5)
            if (rawScale != null) {
                settings.edit().putFloat("VIDEO_PARAMETER_MODEL_SIZE", rawScale.toFloat()).apply()
            }
            var mapStyleName: String? = videoParams.mapStyle
            if (mapStyleName != null) {
                // Only known map styles are stored
                if (MapStyle.registry.values.none { (it as MapStyle).key == mapStyleName }) {
                    mapStyleName = null
                }
                if (mapStyleName != null) {
                    settings.edit().putString("VIDEO_PARAMETER_MAP_STYLE", mapStyleName).apply()
                }
            }
        }
        var routePayload: String? = success.route.toJsonString()
        // This runs even without video params.
        settings.edit().putString("LOCAL_IMPORT_ROUTE", routePayload).apply()
        settings.edit().putString("LOCAL_IMPORT_ROUTE_TYPE", "").apply()
        var intent: Intent = Intent(fragment.requireContext(), MapActivity::class.java)
        // FLAG_ACTIVITY_CLEAR_TOP
        intent.setFlags(67108864)
        fragment.startActivity(intent)
        // In fullscreen the hosting activity is closed after the map starts. Otherwise the
        // host, if it is a MapActivity, is told the route arrived.
        var shouldFinish: Boolean = fragment.fullscreen
        if (shouldFinish) {
            fragment.requireActivity().finish()
        } else {
            var mapActivity: MapActivity? = fragment.requireActivity() as? MapActivity
            if (mapActivity != null) {
                mapActivity.onRouteImported()
            }
        }
    }

    /**
     * Fullscreen closes through the back dispatcher. The panel asks MapActivity to close it, and
     * nothing happens inside any other activity.
     */
    fun close() {
        if (fullscreen) {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        } else {
            (requireActivity() as? MapActivity)?.closeElveRiaPanel()
        }
    }

    /**
     * Also true when the list is too short to scroll.
     */
    fun isAtBottom(): Boolean {
        return !binding!!.recyclerView.canScrollVertically(1)
    }

    fun scrollToLatest(smooth: Boolean) {
        // With an empty adapter this is -1, and no scroll happens.
        val lastPosition = adapter.itemCount - 1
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
        // The name falls back from the item's title to the result's title, then to an empty
        // string.
        val routeName = item.title ?: outcome.title ?: ""
        val timestamp = item.createdAt
        val file = item.previewFile
        // OperationAction kind 1: the route goes onto the map.
        val onCancel = { loadRouteOnMap(outcome) }
        // The panel form uses the tablet layout of the dialog.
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
     * Returns the first visible position and its top relative to the list padding, or null when no
     * row is visible. For example, a row at top 40 with padding 16 gives (position, 24).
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
     * The input card shows only while nothing is pending. If the list was not at the bottom, the
     * first visible row and its offset are restored after the card appears or hides, so the
     * content does not jump.
     */
    fun updateInputState(atBottom: Boolean?) {
        val binding = binding ?: return
        val hasPending = viewModel.cache.pending != null
        val targetVisibility = if (hasPending) View.GONE else View.VISIBLE
        if (binding.inputCard.visibility != targetVisibility) {
            // Read the scroll position before the visibility change alters the list height.
            val wasAtBottom = atBottom ?: isAtBottom()
            val keptPosition = if (wasAtBottom) {
                null
            } else {
                getFirstVisiblePosition()
            }
            if (hasPending) {
                // While a request is pending the input is hidden, so the keyboard and focus are
                // dropped with it.
                val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.hideSoftInputFromWindow(binding.messageInput.windowToken, 0)
                binding.messageInput.clearFocus()
            }
            binding.inputCard.visibility = targetVisibility
            if (keptPosition != null) {
                layoutManager.scrollToPositionWithOffset(keptPosition.first, keptPosition.second)
            }
        }
        // Send is enabled only with non-blank text and no pending request. When disabled it is
        // dimmed to 38% alpha.
        val hasText = !binding.messageInput.text.isNullOrBlank()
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
            // Posted so the scroll runs later on the list's queue instead of inside the current
            // call.
            // TargetRunnable kind 1 (a class merged with other jobs, not in the build): the scroll
            // happens only while the binding is set.
            fragment.binding!!.recyclerView.post {
                if (fragment.binding != null) {
                    fragment.scrollToLatest(true)
                }
            }
        }

        // Asks the chat list for more items once the first visible row is close to the top
        @JvmStatic
        fun loadMoreIfNearTop(fragment: ElveRiaPromptFragment) {
            if (fragment.binding != null) {
                // Fires for positions 0 through 5, and also for -1 when no row is visible.
                if (fragment.layoutManager.findFirstVisibleItemPosition() <= 5) {
                    fragment.viewModel.chatList.fetchNextPage()
                    return
                }
            }
        }
    }
}
