/*
 * Edits one profile field, either a username or a display name, chosen by fragment arguments that
 * onCreate reads before onCreateView builds the layout. The view keeps typed text across
 * recreation through the "current_value" key. For usernames, each non-empty keystroke records a
 * time in the Throttle and posts a check delayed by 2000 ms. A name that passes the pattern is
 * looked up on the IO dispatcher, and UsernameExistsCallback then shows or hides the error and
 * reports validity through onValueChanged. The host is told false before every edit, so a value
 * counts as unconfirmed until a lookup answers.
 */
package account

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
import app.databinding.EditProfileFieldBinding
import androidx.viewbinding.ViewBindings
import io.belledex.travelboast.R
import io.belledex.travelboast.TravelBoastApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EditProfileFieldFragment : Fragment() {
    lateinit var profileManager: ProfileManager
    var fullscreen: Boolean = false
    var onValueChanged: ((Boolean) -> Unit)? = null
    var fieldType: FieldType = FieldType.USERNAME
    var initialValue: String = ""
    var binding: EditProfileFieldBinding? = null

    lateinit var delayedCheckUsernameExists: Throttle
    /**
     * The match must cover the whole name: the first character must be a word character, later
     * characters may also be dots, and there can be no double dot and no trailing dot; "a.b"
     * passes, while ".a", "a..b" and "a." fail.
     */
    val usernamePattern = Regex("^(?!.*\\.\\.)(?!.*\\.\$)[\\w\\d_][\\w\\d_.]*\$")

    /**
     * The field is passed as an ordinal under "field", so reordering these entries changes which
     * field old arguments select.
     */
    enum class FieldType(private val clarificationResId: Int) {
        USERNAME(R.string.user_account_username_clarification),
        DISPLAY_NAME(R.string.user_account_display_name_clarification);

        fun getClarificationResId(): Int = clarificationResId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val application = requireActivity().application
        profileManager = (application as TravelBoastApplication).profileManager

        val arguments = arguments
        if (arguments != null) {
            // This must be read here, before onCreateView, which decides from it whether to apply
            // the window inset.
            fullscreen = arguments.getBoolean("ARG_FULLSCREEN")
        }

        val requireContext = requireContext()
        // A name that matches the pattern is looked up on the server; the answer tells validity.
        delayedCheckUsernameExists = Throttle(Handler(Looper.getMainLooper())) { name ->
            if (usernamePattern.matches(name)) {
                // The lookup runs in the profile manager's coroutine scope on the IO dispatcher,
                // using the context captured in onCreate.
                profileManager.coroutineScope.launch(Dispatchers.IO) {
                    UsernameExistsCheck(profileManager, name, UsernameExistsCallback(requireContext, this@EditProfileFieldFragment, name)).run()
                }
            }
        }

        arguments?.let {
            val fieldOrdinal = it.getInt("field", FieldType.USERNAME.ordinal)
            // A missing key falls back to USERNAME; an ordinal outside the entries throws
            // IndexOutOfBoundsException.
            fieldType = FieldType.entries[fieldOrdinal]
            initialValue = it.getString("initial_value", "")
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        val inflate = layoutInflater.inflate(R.layout.fragment_edit_profile_field, viewGroup, false)
        // Each required child is looked up in turn; the id of the first missing one is reported
        var id = R.id.fieldValueClarification
        val fieldValueClarification = ViewBindings.findChildViewById<View>(inflate, R.id.fieldValueClarification) as TextView?
        if (fieldValueClarification != null) {
            id = R.id.fieldValueEditText
            val fieldValueEditText = ViewBindings.findChildViewById<View>(inflate, R.id.fieldValueEditText) as EditText?
            if (fieldValueEditText != null) {
                id = R.id.fieldValueError
                val fieldValueError = ViewBindings.findChildViewById<View>(inflate, R.id.fieldValueError) as TextView?
                if (fieldValueError != null) {
                    id = R.id.topView
                    val topView = ViewBindings.findChildViewById<View>(inflate, R.id.topView)
                    if (topView != null) {
                        // The binding is created only after all four views are found; any miss
                        // ends in the exception below.
                        binding = EditProfileFieldBinding(inflate as ConstraintLayout, fieldValueClarification, fieldValueEditText, fieldValueError, topView)

                        if (fullscreen) {
                            val requireContext = requireContext()
                            val typedValue = TypedValue()
                            requireContext.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)
                            TypedValue.complexToDimensionPixelSize(typedValue.data, requireContext.resources.displayMetrics)
                            // In fullscreen the top view's top margin follows the system window
                            // top inset, so the field stays below the status bar.
                            topView.setOnApplyWindowInsetsListener(InsetMarginListener(topView, 0))
                        }
                        // Saved text wins over the argument value, so edits survive recreation.
                        val bundleValue = bundle?.getString("current_value")
                        binding!!.valueInput.setText(bundleValue ?: initialValue)
                        binding!!.clarification.setText(fieldType.getClarificationResId())

                        // Only usernames get a watcher and a lookup; display names are never
                        // reported through onValueChanged here.
                        if (fieldType == FieldType.USERNAME) {
                            binding!!.valueInput.addTextChangedListener(
                                object : TextWatcher {
                                    override fun afterTextChanged(charSequence: Editable?) {}
                                    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                                        // Every edit first marks the value as not valid until a
                                        // later lookup says otherwise.
                                        onValueChanged?.invoke(false)
                                    }
                                    override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                                        if (charSequence != null) {
                                            val value = charSequence.toString()
                                            // Empty text schedules no lookup, so it stays reported
                                            // as not valid.
                                            if (value.isNotEmpty()) {
                                                val delayedCheck = delayedCheckUsernameExists
                                                // Record the request time, then schedule the check after the delay
                                                val currentTimeMillis = System.currentTimeMillis()
                                                synchronized(delayedCheck.lock) {
                                                    delayedCheck.lastRunMillis = currentTimeMillis
                                                }
                                                // Each keystroke posts its own callback carrying the
                                                // text at that moment, while lastRunMillis, written
                                                // under the throttle's lock, is shared by all of
                                                // them.
                                                delayedCheck.handler.postDelayed(ThrottledCallback(delayedCheck, value), 2000L)
                                            }
                                        }
                                    }
                                }
                            )
                            // Text set at 193 came before the watcher, so no lookup runs for it
                            // and the host starts from false.
                            onValueChanged?.invoke(false)
                        }
                        return binding!!.root
                    }
                }
            }
        }
        // id holds the last view looked up, which is the first one found missing.
        val resourceName = inflate.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        // This stores the text that onCreateView restores in preference to the initial value.
        bundle.putString("current_value", binding!!.valueInput.text.toString())
    }
}
