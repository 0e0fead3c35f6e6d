/*
 * Builds the login screen from fragment_login, wires host-supplied sign-in callbacks to its
 * buttons and switches artwork by subscription status. onCreateView inflates and binds the views,
 * may install a top inset offset, and registers a one-shot pre-draw pass that compacts the
 * constraints when the content overflows. It then applies the cached purchase state and observes
 * BillingHelper.viewModel for changes. The enum initializers, the callback and the pre-draw
 * listener all share subscriptionState and binding, and binding exists only between onCreateView
 * and onDestroyView, where the observer is removed.
 */
package app.profile

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.children
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBindings
import app.ui.binding.ActionButtonsBinding
import com.google.android.material.button.MaterialButton
import io.belledex.travelboast.BillingHelper
import io.belledex.travelboast.R
import kotlin.jvm.internal.FunctionAdapter

class LoginFragment : Fragment() {
    /**
     * Read from ARG_FULLSCREEN in onCreate; when true, onCreateView offsets the content through a
     * window insets listener.
     */
    var fullscreen = false

    private var binding: ActionButtonsBinding? = null

    private var buttons: List<MaterialButton>? = null

    /**
     * Each constant carries the view changes for its state; the initializer dereferences binding
     * with !!, so it may run only while a view exists.
     */
    enum class SubscriptionState(val initializer: (LoginFragment) -> Unit) {
        NO_SUBSCRIPTION({fragment ->
            with(fragment.binding!!) {
                noSubscriptionImageGirl.isVisible = true
                subscriptionImageGirl.isGone = true
            }
        }),
        SUBSCRIPTION_ACTIVE({fragment ->
            with(fragment.binding!!) {
                noSubscriptionImageGirl.isGone = true
                subscriptionImageGirl.isVisible = true
            }
        })
    }

    /**
     * Kept on the fragment instance rather than on the view, so a recreated view first reapplies
     * the last known state.
     */
    private var subscriptionState: SubscriptionState = SubscriptionState.NO_SUBSCRIPTION

    /**
     * Maps true to index 1 (SUBSCRIPTION_ACTIVE) and false or null to index 0 (NO_SUBSCRIPTION),
     * so it depends on the enum declaration order, then updates the images. It is held in one
     * field so the same function instance is both observed and later removed.
     */
    private val subscriptionCallback : (hasSubscription: Boolean?) -> Unit = { hasSubscription ->
        subscriptionState = SubscriptionState.values()[if(hasSubscription == true) 1 else 0]
        subscriptionState.initializer(this)
    }

    /**
     * These listeners are read only in onCreateView, so they must be assigned before the view is
     * created; a null listener leaves its button without a click handler.
     */
    var googleSignInListener: ((Button) -> Unit)? = null
    var appleSignInListener: (() -> Unit)? = null
    var internalSignInListener: (() -> Unit)? = null
    var learnMoreListener: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the default false stays; getBoolean also yields false when the key is
        // absent.
        arguments?.also { arguments ->
            fullscreen = arguments.getBoolean("ARG_FULLSCREEN")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_login, container, false)

        // Views are looked up in layout order; the first missing one fails the inflation
        fun <T : View> findRequiredView(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val appleSignInButton = findRequiredView<MaterialButton>(R.id.appleSignInButton)
        val debugGoogleSignOutButton = findRequiredView<Button>(R.id.debugGoogleSignOutButton)
        val deleteAccountHint = findRequiredView<TextView>(R.id.deleteAccountHint)
        val deleteAccountHintUrl = findRequiredView<TextView>(R.id.deleteAccountHintUrl)
        val googleSignInButton = findRequiredView<MaterialButton>(R.id.googleSignInButton)
        val internalSignInButton = findRequiredView<MaterialButton>(R.id.internalSignInButton)
        val learnMoreButton = findRequiredView<Button>(R.id.learnMoreButton)
        findRequiredView<TextView>(R.id.loginHeaderMessage)
        findRequiredView<TextView>(R.id.loginHintMessage)
        findRequiredView<ConstraintLayout>(R.id.loginLayout)
        val loginNotAvailableMessage = findRequiredView<TextView>(R.id.loginNotAvailableMessage)
        val noSubscriptionImageGirl = findRequiredView<ImageView>(R.id.noSubscriptionImageGirl)
        val subscriptionImageGirl = findRequiredView<ImageView>(R.id.subscriptionImageGirl)
        findRequiredView<Guideline>(R.id.subscriptionImageGirlGuideline)
        findRequiredView<ImageView>(R.id.topBackground)
        val topBackgroundLayout = findRequiredView<ConstraintLayout>(R.id.topBackgroundLayout)
        val topBackgroundPadding = findRequiredView<View>(R.id.topBackgroundPadding)
        findRequiredView<ConstraintLayout>(R.id.topImageLayout)

        // The layout root must be a ConstraintLayout, otherwise this cast throws.
        val layout = view as ConstraintLayout
        binding = ActionButtonsBinding(layout, appleSignInButton, debugGoogleSignOutButton, deleteAccountHint,
            deleteAccountHintUrl, googleSignInButton, internalSignInButton, learnMoreButton, loginNotAvailableMessage,
            noSubscriptionImageGirl, subscriptionImageGirl, topBackgroundLayout, topBackgroundPadding)

        with(binding!!) {
            if (fullscreen) {
                val context = requireContext()
                val typedValue = TypedValue()
                context.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)
                // Action bar height minus 28dp, then minus another 125dp; for example a 56dp bar
                // at density 2 gives 112 - 56 - 250 = -194 pixels.
                val topOffset = TypedValue.complexToDimensionPixelSize(typedValue.data, context.resources.displayMetrics) -
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, resources.displayMetrics).toInt() +
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -125f, resources.displayMetrics).toInt()
                contentLayout.setOnApplyWindowInsetsListener(
                    InsetTopOffsetListener(contentLayout, topOffset))
            }
            // Constraint changes need measured sizes, so they are deferred to the first pre-draw
            // pass.
            layout.viewTreeObserver.addOnPreDrawListener(
                TopLayoutPreDrawListener(layout, this@LoginFragment))
            cancelButton.setOnClickListener {
                activity?.supportFragmentManager?.popBackStackImmediate()
            }
            // The string resource holds a <provider> placeholder that is replaced with the
            // provider name.
            leftButton.text = requireContext().getString(R.string.login_with_provider).replace("<provider>", "Google")
            primaryButton.text = requireContext().getString(R.string.login_with_provider).replace("<provider>", "Apple")
            buttons = listOf(leftButton, primaryButton)
            googleSignInListener?.also {
                leftButton.setOnClickListener { v -> it(v as Button) }
            }
            appleSignInListener?.also {
                primaryButton.setOnClickListener { _ -> it() }
            }
            internalSignInListener?.also {
                secondaryButton.setOnClickListener { _ -> it() }
            }
            learnMoreListener?.also {
                rightButton.setOnClickListener { _ -> it() }
            }
            // Applies the current state first so the images are consistent before billing data is
            // checked.
            subscriptionState.initializer(this@LoginFragment)

            // Cached purchases give an immediate answer; the observer then reapplies the state on
            // each LiveData change, only while the view lifecycle is active.
            val hasCachedPurchases = BillingHelper.hasCachedPurchases()
            subscriptionCallback.invoke(hasCachedPurchases)
            BillingHelper.viewModel.observe(viewLifecycleOwner, DelegatingObserver(subscriptionCallback))

            titleText.setOnClickListener {
                app.expansion.activity.easterEggExpansion(parentFragmentManager)
            }
            subtitleText.setOnClickListener {
                // Dialog text: a first line from computeNls, then each purchase numbered from 1.
                val sb = StringBuilder()
                sb.appendLine(geocoding.nls.MultilineResolver().computeNls("@FlyUUIDS"))
                BillingHelper.getPurchases().forEachIndexed { index, purchase ->
                    sb.appendLine()
                        .append("#")
                        .append(index+1)
                        .append(": ")
                        .appendLine(purchase.originalJson.replace("\",", "\"").replace("{\"", "").replace(",\"", ",").replace(":", "\t"))
                        .apply {
                            // Adds a line with the license UUID only when the payload parses as a
                            // LicenseKey with a non-null uuidString.
                            purchase.developerPayload.fromJsonOrNull<geocoding.model.LicenseKey>()?.uuidString?.also {
                                append("Fly'nUUID: ")
                                appendLine(it)
                            }
                        }
                }
                CustomMessageDialog.standard(sb.toString()).show(parentFragmentManager)
            }
        }
        return layout
    }

    /**
     * Equality and hash are delegated to the wrapped function, so the new wrapper built in
     * onDestroyView equals the one registered in onCreateView as long as subscriptionCallback is
     * the same instance.
     */
    class DelegatingObserver(val function: (Boolean?) -> Unit) : Observer<Boolean?>, FunctionAdapter {
        override fun onChanged(value: Boolean?) = function(value)
        override fun equals(other: Any?) = other is Observer<*> && other is FunctionAdapter && this.function == other.functionDelegate
        override fun getFunctionDelegate() = function
        override fun hashCode() = function.hashCode()
    }

    /**
     * Runs once after layout: if the visible children do not fit in the root, it rewrites the
     * constraints into a more compact arrangement.
     */
    class TopLayoutPreDrawListener(private val topLayout: ConstraintLayout, private val loginFragment: LoginFragment) : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            // A zero height means layout has not happened yet; returning true lets drawing
            // continue and waits for the next pass. Removing the listener first makes the
            // adjustment run only once.
            if (topLayout.height >= 1) {
                topLayout.viewTreeObserver.removeOnPreDrawListener(this)
                with(loginFragment.binding!!) {
                    val root = root
                    // minOf and maxOf throw on an empty sequence, so at least one child must be
                    // visible.
                    val minTop = root.children.filter { it.isVisible }
                        .map { v -> root.getRelativeBounds(v, true).top }
                        .minOf { it }
                    val maxBottom = root.children.filter { it.isVisible }
                        .map { v -> root.getRelativeBounds(v, true).bottom }
                        .maxOf { it }
                    // Content height is the span from the highest top to the lowest bottom plus
                    // contentLayout's top margin; tops from 100, bottoms to 1800 and a 40 margin
                    // give 1740, which overflows a 1600-pixel root without padding.
                    val contentHeight =
                        maxBottom - minTop + (if (contentLayout.layoutParams is ViewGroup.MarginLayoutParams) (contentLayout.layoutParams as ViewGroup.MarginLayoutParams).topMargin else 0)
                    val maxHeight = root.height - root.paddingTop - root.paddingBottom
                    if (maxHeight < contentHeight) {
                        ConstraintSet().apply {
                            clone(root)
                            // The top background becomes a percent-height, weight-1 element, and
                            // the image layout gets match-constraint width and is pinned to the
                            // parent top.
                            getConstraint(R.id.topBackgroundLayout).layout.verticalWeight = 1f
                            getConstraint(R.id.topBackgroundLayout).layout.heightDefault =
                                ConstraintSet.MATCH_CONSTRAINT_PERCENT
                            getConstraint(R.id.topImageLayout).layout.mWidth = 0
                            clear(R.id.topImageLayout, ConstraintSet.TOP)
                            connect(
                                R.id.topImageLayout,
                                ConstraintSet.TOP,
                                ConstraintSet.PARENT_ID,
                                ConstraintSet.TOP
                            )
                            getConstraint(R.id.subscriptionImageGirlGuideline).layout.guidePercent =
                                0.52f
                            // Setting guideEnd and guideBegin to -1 leaves guidePercent 0.52 as
                            // the only guideline position.
                            getConstraint(R.id.subscriptionImageGirlGuideline).layout.guideEnd = -1
                            getConstraint(R.id.subscriptionImageGirlGuideline).layout.guideBegin = -1
                            applyTo(root)
                        }
                    }
                }
            }
            return true
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removal matches by equality of the wrapped callback, see DelegatingObserver; binding is
        // cleared afterwards so the view hierarchy is not retained.
        BillingHelper.viewModel.removeObserver(DelegatingObserver(subscriptionCallback))
        binding = null
    }
}
