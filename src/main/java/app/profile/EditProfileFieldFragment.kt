/*
 * Lets the user edit one profile field, chosen by the "field" argument, and keeps the typed text
 * across recreation through the "current_value" saved-state key. onCreate reads the arguments and
 * builds delayedCheckUsernameExists. onCreateView then inflates the layout, binds its four child
 * views and fills the text box. For the username field, every edit sends false to validityCallback
 * and, if the text is not empty, stamps lastSyncTime and posts a MapTask with that text after 2000
 * ms. The fullscreen argument adds an inset listener that moves topView below the system bars.
 */
package app.profile

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.capture.MapTask
import app.handlers.PickerSelectionHandler
import app.ui.binding.EditProfileFieldBinding
import io.belledex.travelboast.R
import io.belledex.travelboast.TravelBoastApplication

class EditProfileFieldFragment : Fragment() {

    /**
     * Set only in onCreateView; UsernameExistsCallback and onSaveInstanceState dereference it with
     * !!, so they must run while the view exists.
     */
    internal var binding: EditProfileFieldBinding? = null

    private val usernamePattern = Regex("^(?!.*\\.\\.)(?!.*\\.\$)[\\w\\d_][\\w\\d_.]*\$")

    lateinit var profileManager: ProfileManager
    /**
     * Built in onCreate, before onCreateView uses its handler, lock and lastSyncTime.
     */
    lateinit var delayedCheckUsernameExists: RouteTabHost
    var field: ProfileField = ProfileField.USERNAME
    var initialValue: String = ""
    private var fullscreen: Boolean = false
    /**
     * Gets false when username text begins to change, and the result from UsernameExistsCallback;
     * while null, those values are dropped.
     */
    var validityCallback: SetEnabledAction? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val profileApplication = requireActivity().application as TravelBoastApplication
        profileManager = profileApplication.profileManager
        // A missing key reads as false, so the inset listener is not installed.
        arguments?.let { fullscreen = it.getBoolean("ARG_FULLSCREEN") }

        val activity = requireContext()
        delayedCheckUsernameExists = RouteTabHost(
            Handler(Looper.getMainLooper()),
            PickerSelectionHandler(1, this, activity)
        )

        arguments?.let {
            // The int is an enum ordinal: 1 selects DISPLAY_NAME, a missing key gives USERNAME,
            // and a value outside the entries throws.
            this.field = ProfileField.entries[it.getInt("field", ProfileField.USERNAME.ordinal)]
            this.initialValue = it.getString("initial_value", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val root = inflater.inflate(R.layout.fragment_edit_profile_field, container, false)

        // Same failure as a generated view binding when a required child is absent
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        with(root) {
            val fieldValueClarification = findViewById<TextView>(R.id.fieldValueClarification)
                ?: throw missingView(R.id.fieldValueClarification)
            val fieldValueEditText = findViewById<EditText>(R.id.fieldValueEditText)
                ?: throw missingView(R.id.fieldValueEditText)
            val fieldValueError = findViewById<TextView>(R.id.fieldValueError)
                ?: throw missingView(R.id.fieldValueError)
            val topView = findViewById<View>(R.id.topView)
                ?: throw missingView(R.id.topView)

            // The layout's root must be a ConstraintLayout, or this cast throws.
            binding = EditProfileFieldBinding(
                this as ConstraintLayout,
                fieldValueClarification,
                fieldValueEditText,
                fieldValueError,
                topView
            )

            if (fullscreen) {
                val activity = requireContext()
                val value = TypedValue()
                activity.theme.resolveAttribute(android.R.attr.actionBarSize, value, true)
                val toolbarHeight = TypedValue.complexToDimensionPixelSize(
                    value.data, activity.resources.displayMetrics
                )
                // Sets topView's top margin to the system window top inset each time insets are
                // dispatched.
                topView.setOnApplyWindowInsetsListener(InsetTopMarginListener(topView))
            }
        }

        with(binding!!) {
            // Saved text takes priority over initialValue, so edits survive recreation such as
            // rotation.
            editText.setText(savedInstanceState?.getString("current_value") ?: initialValue)
            clarification.setText(field.clarificationResId)

            // Only the username field gets live checks; the display name field never calls
            // validityCallback here.
            if (field == ProfileField.USERNAME) {
                editText.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {}

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                        validityCallback?.invoke(false)
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        s?.let {
                            val usernameText = it.toString()
                            // Clearing the box schedules nothing, so validity stays false.
                            if (usernameText.isNotEmpty()) {
                                val now = System.currentTimeMillis()
                                // Each keystroke posts its own task, and lastSyncTime always holds
                                // the time of the latest one; typing "ab" posts two tasks, with
                                // lastSyncTime set at the "b" keystroke.
                                synchronized(delayedCheckUsernameExists.lock) {
                                    delayedCheckUsernameExists.lastSyncTime = now
                                }
                                // The debouncing delay
                                delayedCheckUsernameExists.handler.postDelayed(
                                    MapTask(3, delayedCheckUsernameExists, usernameText), 2000
                                )
                            }
                        }
                    }
                })

                // Starts out invalid, even with an initial value, until an edit schedules a check.
                validityCallback?.invoke(false)
            }
        }

        return binding!!.root
    }

    override fun onSaveInstanceState(savedState: Bundle) {
        // Uses the same key that onCreateView reads back.
        savedState.putString("current_value", binding!!.editText.text.toString())
    }

    /**
     * Stored "field" arguments hold ordinals, so reordering these entries changes which field an
     * existing int selects.
     */
    enum class ProfileField(val clarificationResId: Int) {
        USERNAME(R.string.user_account_username_clarification),
        DISPLAY_NAME(R.string.user_account_display_name_clarification)
    }
}
