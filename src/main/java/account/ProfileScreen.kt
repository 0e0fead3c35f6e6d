/*
 * Fragment that shows the signed-in user's profile and keeps it current. onCreate takes the auth
 * and profile managers from the application. onCreateView binds the views, wires the optional
 * click listeners and runs the initial state actions. It also registers a profile listener and a
 * purchases observer, and onDestroyView removes both. bindUserProfile takes each field from the
 * pending local edit first, then from an open server update request, then from the stored user,
 * and then picks the message state. Each enum state carries the action that runs when the screen
 * enters that state.
 */
package account

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.auth2.AuthCoordinator
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import app.databinding.RegistrationFormBinding
import app.hinge.ClickableTextPart
import app.hinge.StringResFragment
import app.hinge.TextFragment
import app.hinge.TextPart
import app.hinge.buildClickableText
import io.belledex.travelboast.R
import io.belledex.travelboast.SubscriptionManager
import io.belledex.travelboast.TravelBoastApplication
import io.belledex.travelboast.user.api.ModerationStatusEnum
import io.belledex.travelboast.user.api.MyUser
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProfileScreen : Fragment() {

    lateinit var profileManager: ProfileManager
    var binding: RegistrationFormBinding? = null

    /**
     * These listeners are read only in onCreateView, so they must be set before the view is
     * created. A null listener leaves its view without a click handler.
     */
    var logoutListener: (() -> Any?)? = null
    var pictureListener: RefreshFragmentAction? = null
    var deleteAccountListener: (() -> Any?)? = null
    var profileEditListener: ProfileFieldEditor? = null

    /**
     * Read from the arguments in onCreate. When true, the top view gets a window-insets listener.
     */
    var fullScreen: Boolean = false
    lateinit var authManager: AuthCoordinator

    /**
     * onCreateView runs this default state's action. The observer then runs the action for the
     * actual state only if it differs.
     */
    var subscriptionState = SubscriptionState.SUBSCRIPTION_ACTIVE

    /**
     * Records which message action last ran, so bindUserProfile reruns an action only when the
     * message changes.
     */
    var messageState = ProfileMessage.NO_MESSAGE

    /** The subscription state follows the purchases; its action runs on a change. */
    val subscriptionObserver: (Boolean?) -> Unit = { subscribed ->
        val state = if (subscribed == true) SubscriptionState.SUBSCRIPTION_ACTIVE else SubscriptionState.NO_SUBSCRIPTION
        if (state != subscriptionState) state.init(this)
        subscriptionState = state
    }

    /** A change of the profile is shown on the main thread, if there is a user. */
    val profileListener: () -> Unit = {
        val user = profileManager.user
        val pending = profileManager.pendingUpdate
        if (user != null) Handler(Looper.getMainLooper()).post { SaveUserAction(this, user, pending).invoke() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment is detached or the application is not a TravelBoastApplication.
        val app = requireActivity().application as TravelBoastApplication
        authManager = app.authManager
        profileManager = app.profileManager
        arguments?.let {
            fullScreen = it.getBoolean(ARG_FULLSCREEN)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_profile, container, false)
        binding = RegistrationFormBinding.bind(view).apply {

            if (fullScreen) {
                val typedValue = TypedValue()

                requireContext().theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)
                TypedValue.complexToDimensionPixelSize(
                    typedValue.data,
                    requireContext().resources.displayMetrics
                )

                topView.setOnApplyWindowInsetsListener(InsetMarginListener(topView, 0))
            }

            // Builds the rejected note as plain text, a space, and a clickable part that opens
            // showRejectReason.
            changesRejectedMessage.text = buildClickableText(
                requireContext(),
                TextPart(StringResFragment(R.string.user_account_rejected_changes_1)),
                TextPart(TextFragment(" ")),
                ClickableTextPart(
                    StringResFragment(R.string.user_account_rejected_changes_2),
                    ::showRejectReason
                )
            )

            // LinkMovementMethod lets the clickable span receive taps, and the transparent
            // highlight hides the press colour.
            changesRejectedMessage.movementMethod = LinkMovementMethod.getInstance()
            changesRejectedMessage.highlightColor = Color.TRANSPARENT

            logoutListener?.let { listener ->
                logoutAction.setOnClickListener {
                    listener()
                }
            }

            deleteAccountListener?.let { listener ->
                deleteAccountAction.setOnClickListener {
                    listener()
                }
            }

            profileEditListener?.let {
                editor ->
                username.setOnClickListener {
                    // The "@" is stripped because bindUserProfile shows the username as "@name".
                    // For example, "@anna" reaches the editor as "anna".
                    editor(EditProfileFieldFragment.FieldType.USERNAME, username.text.toString().removePrefix("@"))
                }

                displayName.setOnClickListener {
                    editor(EditProfileFieldFragment.FieldType.DISPLAY_NAME, displayName.text.toString())
                }
            }

            pictureListener?.let {
                listener ->
                profilePicture.setOnClickListener {
                    listener()
                }
            }
        }

        // Runs both current state actions before any data arrives, so the views match the default
        // states.
        subscriptionState.init(this)
        messageState.init(this)

        // Profile changes now re-bind this screen until onDestroyView removes the listener.
        profileManager.listeners.add(profileListener)

        // The cached purchase state is applied at once. Later live updates reach the observer only
        // while the view lifecycle is active.
        val subscription = SubscriptionManager.hasCachedPurchases()
        subscriptionObserver(subscription)
        SubscriptionManager.purchasesLiveData().observe(viewLifecycleOwner, ProfileObserver(subscriptionObserver))

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        profileManager.listeners.remove(profileListener)
        // A fresh wrapper still finds the registered observer because both wrap the same stored
        // subscriptionObserver instance.
        SubscriptionManager.purchasesLiveData().removeObserver(ProfileObserver(subscriptionObserver))
        // Cleared so that later callbacks reaching binding?. skip their view updates.
        binding = null
    }

    @SuppressLint("SetTextI18n")
    fun bindUserProfile(user: MyUser, pendingUpdate: ProfileManager.UpdateRequest?) {
        // Example: a pending "bob" wins over an open request's "rob", which wins over the stored
        // "ann". A closed request is ignored.
        val username = pendingUpdate?.username
            ?: (if (UserUpdateChecks.hasOpenUpdateRequest(user)) user.updateRequest?.username else null)
            ?: user.username
        // Only a pending local edit counts as changed and gets the success box colour. Values from
        // a server request keep the normal colour.
        val usernameChanged = pendingUpdate?.username != null
        val displayName = pendingUpdate?.displayName
            ?: (if (UserUpdateChecks.hasOpenUpdateRequest(user)) user.updateRequest?.displayName else null)
            ?: user.displayName
            ?: ""
        val displayNameChanged = pendingUpdate?.displayName != null
        val pictureChanged = pendingUpdate?.profilePicture != null

        binding?.let { profileBinding ->
            profileBinding.username.setText("@$username")
            profileBinding.usernameLayout.setBoxBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (usernameChanged) R.color.success_edit_color else R.color.normal_edit_color
                )
            )
            profileBinding.displayName.setText(displayName)
            profileBinding.displayNameLayout.setBoxBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    if (displayNameChanged) R.color.success_edit_color else R.color.normal_edit_color
                )
            )
            profileBinding.profilePictureHighlight.visibility =
                if (pictureChanged) View.VISIBLE else View.INVISIBLE

            // A pending local file is keyed by the file itself. Otherwise the URL is loaded with
            // its UUID as cache signature, so a new UUID reloads the image. Without both URL and
            // UUID, the default icon is used.
            val pictureFile = pendingUpdate?.profilePicture
            if (pictureFile != null) {
                binding?.let { current ->
                    Glide.with(this).`as`(Drawable::class.java).load(pictureFile)
                        .signature(ObjectKey(pictureFile)).centerCrop()
                        .into(current.profilePicture)
                }
            } else {
                val profilePictureUrl =
                    (if (UserUpdateChecks.hasOpenUpdateRequest(user)) user.updateRequest?.profilePictureUrl else null)
                        ?: user.profilePictureUrl
                val profilePictureUuid =
                    (if (UserUpdateChecks.hasOpenUpdateRequest(user)) user.updateRequest?.profilePictureUuid else null)
                        ?: user.profilePictureUuid
                if (profilePictureUrl != null && profilePictureUuid != null) {
                    binding?.let { current ->
                        Glide.with(this).`as`(Drawable::class.java).load(profilePictureUrl)
                            .signature(ObjectKey(profilePictureUuid)).centerCrop()
                            .into(current.profilePicture)
                    }
                } else {
                    // Fails early when the fragment is no longer attached.
                    requireContext()
                    binding?.let { current ->
                        Glide.with(this).`as`(Drawable::class.java)
                            .load(R.drawable.ic_account_default_24).centerCrop()
                            .into(current.profilePicture)
                    }
                }
            }
        }

        val updateRequest = user.updateRequest
        // No request gives no message, and an open request gives PENDING_CHANGES. A closed request
        // gives CHANGES_REJECTED only if moderation rejected it, and NO_MESSAGE otherwise.
        val message = when {
            updateRequest == null -> ProfileMessage.NO_MESSAGE
            !updateRequest.closed -> ProfileMessage.PENDING_CHANGES
            updateRequest.moderation.status == ModerationStatusEnum.REJECTED -> ProfileMessage.CHANGES_REJECTED
            else -> ProfileMessage.NO_MESSAGE
        }
        // The action runs only on a change, but messageState is always updated.
        if (message != messageState) {
            message.init(this)
        }
        messageState = message
    }

    /**
     * Adapts the observer lambda to LiveData and exposes it through FunctionAdapter, so equality
     * follows the wrapped function.
     */
    class ProfileObserver(
        private val observer: (Boolean?) -> Unit
    ) : Observer<Boolean?>, FunctionAdapter {
        override fun onChanged(value: Boolean?) {
            observer(value)
        }

        override fun getFunctionDelegate(): Function<*> = observer

        // Equal wrappers of the same function let removeObserver find the registered one.
        override fun equals(other: Any?): Boolean {
            return other is Observer<*> && other is FunctionAdapter &&
                observer == other.getFunctionDelegate()
        }

        /**
         * Hashes the wrapped function, consistent with equals.
         */
        override fun hashCode(): Int {
            return observer.hashCode()
        }
    }

    companion object {

        private const val ARG_FULLSCREEN = "ARG_FULLSCREEN"

    }

    enum class ProfileMessage(val init: (ProfileScreen) -> Unit) {
        NO_MESSAGE(HideLoadingCallback()),
        /**
         * Shows the pending note and the message area and hides the rejected note.
         */
        PENDING_CHANGES({ screen ->
            screen.binding?.apply {
                pendingChangesMessage.visibility = View.VISIBLE
                changesRejectedMessage.visibility = View.GONE
                messageLayout.visibility = View.VISIBLE
            }
        }),
        CHANGES_REJECTED(ShowContentStateCallback())
    }

    enum class SubscriptionState(val init: (ProfileScreen) -> Unit) {
        NO_SUBSCRIPTION(NoSubscriptionAction()),
        SUBSCRIPTION_ACTIVE(ActiveSubscriptionAction())
    }

    /**
     * Re-binds the stored user on each resume. The email comes from the auth provider, and only
     * while it is logged in.
     */
    override fun onResume() {
        super.onResume()
        profileManager.user?.let {
            user ->
            bindUserProfile(user, profileManager.pendingUpdate)
        }
        val user = if (authManager.activeProvider.isLoggedIn()) authManager.activeProvider.user else null
        user?.let {
            binding?.profileEmail?.setText(it.email)
        }
    }

    /** The rejected note's link: the moderator's reason, and the update request is marked seen. */
    private fun showRejectReason() {
        // Without a moderation reason no dialog opens and nothing is marked seen.
        val reason = profileManager.user?.updateRequest?.moderation?.reason ?: return
        AlertDialog.Builder(requireContext(), R.style.MyDialog)
            .setTitle(R.string.reject_reason_alert_title)
            .setMessage(reason)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, DismissDialogClickListener())
            .show()
        // Marked seen on the IO dispatcher as soon as the dialog is shown, without waiting for OK.
        profileManager.coroutineScope.launch(Dispatchers.IO) { profileManager.markUpdateRequestSeen() }
    }
}
