/*
 * Shows the signed-in user's profile and routes taps on its views to actions assigned from
 * outside. onCreate takes the auth and profile managers from the application and reads the
 * fullscreen flag. onCreateView builds the binding, attaches whichever actions are already set,
 * reapplies the subscription and message states, and starts listening to profile and billing
 * changes, which onDestroyView undoes. onResume passes the current user to bindUser, which merges
 * a locally pending update, an open server update request and the saved profile into the fields
 * and switches the message state.
 */
package app.profile

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.auth.AuthManager
import app.auth.AuthSession
import app.handlers.ActionCallback
import app.handlers.ActionClickListener2
import app.handlers.ClickActionListener
import app.handlers.ControlClickListener
import app.handlers.DeferredUiAction
import app.handlers.IndexedStateAction
import app.handlers.InstagramShareClickListener
import app.handlers.MapDialogAction
import app.handlers.ShareClickListener
import app.mediaedit.export.ExportAction
import app.ui.ClickableTextSpan
import app.ui.PlainTextPart
import app.ui.ResourceText
import app.ui.TextSegment
import app.ui.binding.ProfileEditBinding
import app.ui.buildLinkedText
import b9.d_2
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import io.belledex.travelboast.BillingHelper
import io.belledex.travelboast.R
import io.belledex.travelboast.TravelBoastApplication
import io.belledex.travelboast.user.api.ModerationStatusEnum
import io.belledex.travelboast.user.api.MyUser
import m1.b_2
import point.settings.ActionRunner

class ProfileFragment : Fragment() {

    lateinit var profileManager: ProfileManager
    /**
     * Non-null only between onCreateView and onDestroyView; bindUser reaches the views through a
     * safe call, so outside that window it updates only the message state.
     */
    var binding: ProfileEditBinding? = null

    /**
     * Read from the ARG_FULLSCREEN argument in onCreate; stays false when there are no arguments
     * or the key is absent.
     */
    var fullscreen = false
    /**
     * These four actions must be assigned before onCreateView, which attaches only the non-null
     * ones; assigning one later has no effect until the view is recreated.
     */
    var deleteAccountListener: ExportAction? = null
    var logoutListener: ActionRunner? = null
    var profileActions: FieldEditorLauncher? = null
    var pictureListener: MapDialogAction? = null

    lateinit var authManager: AuthManager
    /**
     * Both states outlive the view, and onCreateView runs their init actions again against each
     * new view.
     */
    var subscriptionState = SubscriptionState.SUBSCRIPTION_ACTIVE
    var messageState = MessageState.NO_MESSAGE

    /**
     * Called once with the cached purchase flag, then wrapped in a FunctionObserver for live
     * billing updates.
     */
    val userChangeObserver = SubscriptionChangeHandler(this)

    /**
     * The same instance is added in onCreateView and removed in onDestroyView, so it must not be
     * replaced between the two.
     */
    val profileListener = ActionCallback(this, 2)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val application = requireActivity().application as TravelBoastApplication
        authManager = application.authManager
        profileManager = application.profileManager

        arguments?.let {
            fullscreen = it.getBoolean("ARG_FULLSCREEN")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_profile, container, false)

        // Every view of the layout is required; a missing one is reported by its resource name.
        fun <T : View> requireChild(id: Int): T =
            rootView.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))

        // Field names do not follow the view ids: for example errorText is the username field,
        // nameInput the display name and bioInput the email field.
        binding = ProfileEditBinding(
            rootLayout = rootView as ConstraintLayout, 
            titleText = requireChild<TextView>(R.id.changesRejectedMessage),
            counterText = requireChild<TextView>(R.id.deleteAccountAction),
            countText = requireChild<View>(R.id.deleteAccountBottomSeparator),
            emailInput = requireChild<View>(R.id.deleteAccountTopSeparator),
            nameInput = requireChild<TextInputEditText>(R.id.displayName),
            nameLayout = requireChild<TextInputLayout>(R.id.displayNameLayout),
            labelText = requireChild<TextView>(R.id.logoutAction),
            emailLabel = requireChild<View>(R.id.logoutTopSeparator),
            emailLayout = requireChild<FrameLayout>(R.id.messageLayout),
            bioLabel = requireChild<TextView>(R.id.pendingChangesMessage),
            bioInput = requireChild<TextInputEditText>(R.id.profileEmail).also {
                // The email layout is looked up only so that its absence fails here; the result is
                // discarded.
                requireChild<TextInputLayout>(R.id.profileEmailLayout)
            },
            avatarImage = requireChild<ShapeableImageView>(R.id.profilePicture),
            coverImage = requireChild<ShapeableImageView>(R.id.profilePictureHighlight),
            glassSheet = requireChild<View>(R.id.topView),
            errorText = requireChild<TextInputEditText>(R.id.username),
            errorLayout = requireChild<TextInputLayout>(R.id.usernameLayout)
        )
        val top = binding!!.glassSheet

        if (fullscreen) {
            val typedValue = TypedValue()
            val themedContext = requireContext()
            themedContext.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)
            TypedValue.complexToDimensionPixelSize(typedValue.data, themedContext.resources.displayMetrics)

            // The insets listener is attached to the top view only in fullscreen mode.
            top.setOnApplyWindowInsetsListener(TopInsetsListener2(top))
        }

        val context = requireContext()
        // The rejected-changes message is the first string, a space, then a second string that
        // runs DeferredUiAction when tapped.
        val resText = buildLinkedText(
            context,
            TextSegment(ResourceText(R.string.user_account_rejected_changes_1)),
            TextSegment(PlainTextPart(" ")),
            ClickableTextSpan(
                resource = ResourceText(R.string.user_account_rejected_changes_2),
                deferredAction = DeferredUiAction(this, 2)
            )
        )
        binding!!.titleText.apply {
            text = resText
            // LinkMovementMethod delivers taps to the clickable span, and the transparent
            // highlight hides the selection color on tap.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
        // Copying each var into a local lets the null check smart-cast it.
        val deleteListener = deleteAccountListener
        if (deleteListener != null) {
            binding!!.counterText.setOnClickListener(ClickActionListener(deleteListener, 4))
        }
        val logoutRunner = logoutListener
        if (logoutRunner != null) {
            binding!!.labelText.setOnClickListener(ActionClickListener2(logoutRunner, 5))
        }
        val editors = profileActions
        if (editors != null) {
            // The username and display name fields share one editor launcher through different
            // listener classes.
            binding!!.errorText.setOnClickListener(ShareClickListener(1, this, editors))
            binding!!.nameInput.setOnClickListener(InstagramShareClickListener(1, this, editors))
        }
        val pictureDialog = pictureListener
        if (pictureDialog != null) {
            binding!!.avatarImage.setOnClickListener(ControlClickListener(pictureDialog, 4))
        }
        // Reapplies the states stored on the fragment, which may be left over from a previous
        // view.
        subscriptionState.init(this)
        messageState.init(this)

        profileManager.listeners.add(profileListener)

        val hasPurchase = BillingHelper.Subscriptions.hasCachedPurchases()
        // Applying the cached purchase flag first sets the subscription-dependent views before the
        // billing LiveData delivers anything.
        userChangeObserver.invoke(hasPurchase)

        // Tied to viewLifecycleOwner, so this registration ends with the view.
        BillingHelper.Subscriptions.viewModel
            .observe(viewLifecycleOwner, FunctionObserver(userChangeObserver))

        return binding!!.rootLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        profileManager.listeners.remove(profileListener)
        // A new wrapper works for removal because FunctionObserver equality compares the wrapped
        // function, here userChangeObserver.
        BillingHelper.Subscriptions.viewModel.removeObserver(FunctionObserver(userChangeObserver))
        // Dropping the binding releases the destroyed views and makes later bindUser view updates
        // no-ops.
        binding = null
    }

    override fun onResume() {
        super.onResume()

        // Nothing is bound while no current user is loaded; the locally pending update is passed
        // along to take precedence over server values.
        profileManager.currentUser?.let { bindUser(it, profileManager.pendingUpdateRequest) }

        // The cast throws if the current session is not an AuthSession; the email is shown only
        // for an authenticated session.
        val user = (authManager.current as AuthSession)
            .takeIf { it.isAuthenticated }
            ?.user
        user?.let { binding?.bioInput?.setText(it.email) }
    }

    @SuppressLint("SetTextI18n")
    fun bindUser(response: MyUser, update: ProfileManager.UpdateRequest?) {
        val username = update?.username
            ?: response.updateRequest?.username?.takeIf { isUpdateRequestOpen(response) }
            ?: response.username
        val usernameChanged = update?.username != null

        // A missing display name is shown as empty text.
        val displayName = update?.displayName
            ?: response.updateRequest?.displayName?.takeIf { isUpdateRequestOpen(response) }
            ?: response.displayName.orEmpty()
        val displayNameChanged = update?.displayName != null

        val pictureChanged = update?.profilePicture != null
        binding?.apply {
            errorText.setText("@$username")
            errorLayout.setBoxBackgroundColor(
                b_2.getColor(
                    requireContext(),
                    if (usernameChanged) R.color.success_edit_color else R.color.normal_edit_color
                )
            )

            nameInput.setText(displayName)
            nameLayout.setBoxBackgroundColor(
                b_2.getColor(
                    requireContext(),
                    if (displayNameChanged) R.color.success_edit_color else R.color.normal_edit_color
                )
            )

            // Shown only while a local picture is pending; INVISIBLE keeps its space in the
            // layout.
            coverImage.visibility = if (pictureChanged) View.VISIBLE else View.INVISIBLE

            // A locally picked picture file wins over any remote URL, and the same file is also
            // used to build the Glide signature.
            if (update?.profilePicture != null) {
                val file = update.profilePicture
                Glide.with(this@ProfileFragment)
                    .asDrawable()
                    .load(file)
                    .signature(d_2(file))
                    .d()
                    .l()
                    .h()
                    .into(avatarImage)
            } else {
                // URL and version fall back independently: an open request with a URL but no UUID
                // pairs its URL with the saved UUID.
                val url = response.updateRequest
                    ?.profilePictureUrl
                    ?.takeIf { isUpdateRequestOpen(response) }
                    ?: response.profilePictureUrl
                val version = response.updateRequest
                    ?.profilePictureUuid
                    ?.takeIf { isUpdateRequestOpen(response) }
                    ?: response.profilePictureUuid

                // A remote load needs both values; otherwise the default account icon is loaded.
                if (url != null && version != null) {
                    Glide.with(this@ProfileFragment)
                        .asDrawable()
                        .load(url)
                        .signature(d_2(version))
                        .d()
                        .l()
                        .h()
                        .into(avatarImage)
                } else {
                    requireContext()
                    // A resource id load is keyed by the app version and the night-mode bits of the UI mode.
                    Glide.with(this@ProfileFragment)
                        .asDrawable()
                        .load(R.drawable.ic_account_default_24)
                        .l()
                        .h()
                        .into(avatarImage)
                }
            }
        }

        // This local shadows the update parameter; from here on it is the server-side request.
        val update = response.updateRequest
        // An open request gives PENDING_CHANGES; a closed one gives CHANGES_REJECTED only when
        // moderation rejected it, otherwise NO_MESSAGE, as does having no request.
        val newMessageState = when {
            update == null -> MessageState.NO_MESSAGE
            update.closed.not() -> MessageState.PENDING_CHANGES
            update.moderation.status == ModerationStatusEnum.REJECTED -> MessageState.CHANGES_REJECTED
            else -> MessageState.NO_MESSAGE
        }
        // init runs only on a change, so repeated binds with the same status do not reapply the
        // message views.
        if (newMessageState != messageState) {
            newMessageState.init(this)
        }
        messageState = newMessageState
    }

    /**
     * Each message state carries the action that updates the fragment when the state is entered or
     * reapplied.
     */
    enum class MessageState(val init: (ProfileFragment) -> Unit) {
        NO_MESSAGE(NoMessageAction()),
        PENDING_CHANGES(PendingChangesAction()),
        CHANGES_REJECTED(ChangesRejectedAction())
    }

    enum class SubscriptionState(val init: (ProfileFragment) -> Unit) {
        /**
         * The NO_SUBSCRIPTION action leaves the fragment unchanged.
         */
        NO_SUBSCRIPTION(NoOpAction()),
        SUBSCRIPTION_ACTIVE(IndexedStateAction(1))
    }

}
