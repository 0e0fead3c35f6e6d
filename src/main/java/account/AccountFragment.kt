package account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.auth2.AuthCoordinator
import app.auth2.AuthProvider
import app.auth2.AuthToken
import databinding.FragmentAccountBinding
import io.belledex.travelboast.R
import io.belledex.travelboast.TravelBoastApplication
import io.belledex.travelboast.callenor.api.ApiException
import io.belledex.travelboast.user.api.MyUser
import io.belledex.travelboast.user.api.UpdateMyUser
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/**
 * The account: LoginFragment while nobody is signed in, the profile (ProfileScreen) when somebody
 * is, and a field's editor over it. Edits gather in the profile manager's pending update until
 * Save sends them. Fullscreen in AccountActivity, a panel over the map in MapActivity.
 */
class AccountFragment : Fragment() {
    /** ACCOUNT: sign-in or profile; EDITED_ACCOUNT: the profile with edits to save or drop. */
    enum class Screen { ACCOUNT, EDITED_ACCOUNT }

    lateinit var profileManager: ProfileManager
    lateinit var authManager: AuthCoordinator
    var binding: FragmentAccountBinding? = null
    var fullscreen = false
    var screen = Screen.ACCOUNT
    var fieldType = EditProfileFieldFragment.FieldType.USERNAME
    var editProfileFieldFragment: EditProfileFieldFragment? = null
    /** A dialog or an operation is under way: no other one starts. */
    @JvmField var dialogShowing = false
    /** The operation's progress dialog (saving, deleting). */
    @JvmField var dialog: AlertDialog? = null

    /** The signed-in account changed: sign-in or profile; a sign-out ends the operation. */
    private val authListener: () -> Unit = {
        if (!authManager.activeProvider.isLoggedIn()) dialog?.dismiss()
        if (isAdded) showScreen(Screen.ACCOUNT)
    }

    /** Leaving the field's editor: the profile, edited or not, and its toolbar. */
    private val backStackListener = FragmentManager.OnBackStackChangedListener {
        if (childFragmentManager.backStackEntryCount == 0) {
            editProfileFieldFragment = null
            screen = if (profileManager.pendingUpdate != null) Screen.EDITED_ACCOUNT else Screen.ACCOUNT
        }
        updateToolbar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = requireActivity().application as TravelBoastApplication
        authManager = app.authManager
        profileManager = app.profileManager
        fullscreen = arguments?.getBoolean("ARG_FULLSCREEN") ?: false
        authManager.addListener(authListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        authManager.listeners.remove(authListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_account, container, false)
        val b = FragmentAccountBinding(
            view as androidx.constraintlayout.widget.ConstraintLayout,
            view.findViewById(R.id.toolbar)!!, view.findViewById(R.id.closeButton)!!, view.findViewById(R.id.backButton)!!,
            view.findViewById(R.id.saveButton)!!, view.findViewById(R.id.accountFragmentContent)!!
        )
        binding = b
        if (fullscreen) b.root.setOnApplyWindowInsetsListener(TopInsetListener(this))
        // Close drops the edits and leaves; back leaves the field's editor, or drops the edits.
        b.closeButton.setOnClickListener {
            profileManager.pendingUpdate = null
            showScreen(Screen.ACCOUNT)
            requireActivity().onBackPressed()
        }
        b.backButton.setOnClickListener {
            if (childFragmentManager.backStackEntryCount > 0) {
                childFragmentManager.popBackStack()
            } else {
                profileManager.pendingUpdate = null
                showScreen(Screen.ACCOUNT)
            }
        }
        b.saveButton.setOnClickListener { onSaveClick() }
        childFragmentManager.addOnBackStackChangedListener(backStackListener)
        if (savedInstanceState == null) showScreen(screen) else updateToolbar()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        childFragmentManager.removeOnBackStackChangedListener(backStackListener)
        binding = null
    }

    /** Shows sign-in or the profile, as the session has it, and the toolbar of [screen]. */
    fun showScreen(screen: Screen) {
        this.screen = screen
        val signedIn = authManager.activeProvider.isLoggedIn()
        val content = childFragmentManager.findFragmentById(R.id.accountFragmentContent)
        if (signedIn && content !is ProfileScreen && content !is EditProfileFieldFragment) {
            showFragment(profileScreen(), false, false)
        } else if (!signedIn && content !is LoginFragment) {
            childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            showFragment(loginFragment(), false, false)
        }
        updateToolbar()
    }

    /** Puts the fragment in the content; one put on the back stack goes with back. */
    fun showFragment(fragment: Fragment, addToBackStack: Boolean, animate: Boolean) {
        val transaction = childFragmentManager.beginTransaction()
        if (animate) transaction.setTransition(androidx.fragment.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.replace(R.id.accountFragmentContent, fragment)
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }

    private fun updateToolbar() {
        val b = binding ?: return
        val editing = childFragmentManager.backStackEntryCount > 0 || screen == Screen.EDITED_ACCOUNT
        b.backButton.visibility = if (editing) View.VISIBLE else View.GONE
        b.saveButton.visibility = if (editing) View.VISIBLE else View.GONE
        b.closeButton.visibility = if (editing) View.GONE else View.VISIBLE
        if (childFragmentManager.backStackEntryCount == 0) b.saveButton.isEnabled = true
    }

    private fun loginFragment() = LoginFragment().apply {
        arguments = Bundle().apply { putBoolean("ARG_FULLSCREEN", fullscreen) }
        googleListener = { signIn(AuthProvider.Provider.GOOGLE) }
        appleListener = { signIn(AuthProvider.Provider.APPLE) }
        internalListener = { authManager.firebaseProvider.signOut() }
        secondaryListener = {
            if (!dialogShowing) {
                dialogShowing = true
                authManager.sessionProvider.onAuthResult = SetBusyAndRefreshAction(this@AccountFragment)
                authManager.sessionProvider.showDialog(requireActivity())
            }
        }
    }

    private fun signIn(provider: AuthProvider.Provider) {
        if (!dialogShowing) {
            dialogShowing = true
            authManager.firebaseProvider.provider = provider
            authManager.firebaseProvider.addListener(SetBusyAndRefreshAction(this))
        }
    }

    /** A failed sign-in says why. */
    fun onAuthResult(error: AuthToken?) {
        if (error != null && isAdded) {
            AlertDialog.Builder(requireContext(), R.style.MyDialog)
                .setMessage(error.message)
                .setPositiveButton(android.R.string.ok, DismissDialogClickListener())
                .show()
        }
    }

    private fun profileScreen() = ProfileScreen().apply {
        arguments = Bundle().apply { putBoolean("ARG_FULLSCREEN", fullscreen) }
        logoutListener = ::confirmLogout
        deleteAccountListener = ::confirmDelete
        profileEditListener = ProfileFieldEditor(this@AccountFragment)
        pictureListener = RefreshFragmentAction(this@AccountFragment)
    }

    private fun confirmLogout() {
        if (!dialogShowing) {
            dialogShowing = true
            AlertDialog.Builder(requireContext(), R.style.MyDialog)
                .setTitle(R.string.logout_account_warning_title)
                .setMessage(R.string.logout_account_warning_msg)
                .setPositiveButton(R.string.logout_account_logout_button, LogoutClickListener(this))
                .setNegativeButton(android.R.string.cancel, DismissDialogListener())
                .setOnDismissListener(DialogDismissListener3(this))
                .show()
        }
    }

    /** Asks first; a confirmed deletion stays under way (DeleteAccountConfirmListener). */
    private fun confirmDelete() {
        if (!dialogShowing) {
            dialogShowing = true
            val confirmed = Ref.BooleanRef()
            AlertDialog.Builder(requireContext(), R.style.MyDialog_Destructive)
                .setTitle(R.string.delete_account_warning_title)
                .setMessage(R.string.delete_account_warning_msg)
                .setPositiveButton(R.string.delete_account_delete_button, DeleteAccountConfirmListener(this, confirmed))
                .setNegativeButton(android.R.string.cancel, ConfirmDismissClickListener())
                .setOnDismissListener(DialogDismissListener2(this, confirmed))
                .show()
        }
    }

    /** The progress dialog of an operation, which closes only when it ends. */
    fun operationDialog(message: Int, onDismiss: android.content.DialogInterface.OnDismissListener): AlertDialog =
        AlertDialog.Builder(requireContext(), R.style.MyDialog)
            .setMessage(message)
            .setCancelable(false)
            .setOnDismissListener(onDismiss)
            .create()

    /** In a field's editor, its value goes into the pending update; else the pending update is sent. */
    private fun onSaveClick() {
        val editor = editProfileFieldFragment
        if (childFragmentManager.backStackEntryCount > 0 && editor != null) {
            val value = editor.binding!!.valueInput.text.toString()
            val pending = profileManager.pendingUpdate ?: ProfileManager.UpdateRequest()
            when (fieldType) {
                EditProfileFieldFragment.FieldType.DISPLAY_NAME -> pending.displayName = value
                EditProfileFieldFragment.FieldType.USERNAME -> pending.username = value
            }
            profileManager.pendingUpdate = pending
            childFragmentManager.popBackStack()
            return
        }
        val pending = profileManager.pendingUpdate
        if (pending != null) {
            val update = UpdateMyUser(pending.username, pending.displayName, pending.profilePicture)
            profileManager.coroutineScope.launch(Dispatchers.IO) { profileManager.updateProfile(update, ::onSaveError, ::onSaved) }
        }
        showScreen(Screen.ACCOUNT)
        dialogShowing = true
        dialog?.dismiss()
        dialog = operationDialog(R.string.user_account_saving_changes, ClearBusyOnDismiss(this))
        dialog?.show()
    }

    /** The picked and edited picture goes into the pending update, which Save sends. */
    fun onCropResult(picture: File) {
        val pending = profileManager.pendingUpdate ?: ProfileManager.UpdateRequest()
        pending.profilePicture = picture
        profileManager.pendingUpdate = pending
        showScreen(Screen.EDITED_ACCOUNT)
    }

    /** Saved: the server moderates the change, so the profile is fetched until that ends. */
    private fun onSaved(user: MyUser) {
        dialog?.dismiss()
        dialog = null
        dialogShowing = false
        profileManager.awaitUpdateRequest()
    }

    private fun onSaveError(error: Throwable) {
        dialog?.dismiss()
        dialog = null
        dialogShowing = true
        val code = if (error is ApiException) " HttpCode: ${error.code}" else ""
        AlertDialog.Builder(requireContext(), R.style.MyDialog)
            .setTitle(R.string.user_account_save_error_title)
            .setMessage(getString(R.string.user_account_save_error_message) + code)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, DismissDialogClickListener())
            .setOnDismissListener(DialogDismissListener3(this))
            .show()
        val pending = profileManager.pendingUpdate
        if (pending != null && (pending.username != null || pending.displayName != null || pending.profilePicture != null)) {
            showScreen(Screen.EDITED_ACCOUNT)
        }
    }
}
