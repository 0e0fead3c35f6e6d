/*
 * Shows the premium model screen: a ModelListFragment preview, an action button that opens
 * SubscribeDialogFragment, and a clickable restore-purchases line. onCreate inflates the layout,
 * throws on any missing required view, builds the binding, applies window insets and wires the
 * buttons. The action button is disabled while cached purchases exist, and a purchases LiveData is
 * watched through LoadingObserver. The MODEL_TYPE extra is normalized, then handed to the
 * fragment, which is either restored from the container or newly created.
 */
package io.belledex.travelboast

import account.MarginInsetListener
import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.callbacks.PremiumLoadingObserver
import app.callbacks.PremiumResultHandler
import app.hinge.ClickableTextPart
import app.hinge.StringResFragment
import app.hinge.TextFragment
import app.hinge.TextPart
import app.hinge.buildClickableText
import common.ThemeHelper
import common.WindowSetup
import app.databinding.HomeScreenBinding
import app.handlers.ClickDispatcher3
import modelview.BaseModelFragment
import modelview.ModelListFragment
import purchase.PurchaseFlow
import androidx.viewbinding.ViewBindings as ViewLookup
import app.util3.toRgbaColor
import units.UnitSettings
import java.util.Locale
import kotlin.jvm.internal.FunctionAdapter

class PremiumModelActivity : AppCompatActivity(), PurchaseFlow.Listener {
    lateinit var binding: HomeScreenBinding

    var modelType: String? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        val color = ContextCompat.getColor(this, R.color.model_list_background)
        val systemBarStyle = SystemBarStyle.dark(color)
        // The same dark style is passed for both the status and navigation bars. It is set before
        // super.onCreate so the window is edge-to-edge from the start.
        enableEdgeToEdge(systemBarStyle, systemBarStyle)

        super.onCreate(savedInstanceState)

        ThemeHelper.applyTheme(this)

        val view = layoutInflater.inflate(R.layout.activity_premium_model, null, false)
        // Builds the error for a view that the layout is missing
        val missingView = { id: Int ->
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
        val separator = ViewLookup.findChildViewById<View>(view, R.id.bottom)
            ?: throw missingView(R.id.bottom)
        val contentFrame = ViewLookup.findChildViewById<FrameLayout>(view, R.id.content_framelayout)
            ?: throw missingView(R.id.content_framelayout)
        val previewFrame = ViewLookup.findChildViewById<FrameLayout>(view, R.id.modelPreviewLayout)
            ?: throw missingView(R.id.modelPreviewLayout)
        // These three hint views are only checked for presence; the lookups are not kept, yet a
        // layout without them still throws.
        ViewLookup.findChildViewById<TextView>(view, R.id.premiumModelHint1)
            ?: throw missingView(R.id.premiumModelHint1)
        ViewLookup.findChildViewById<TextView>(view, R.id.premiumModelHint2)
            ?: throw missingView(R.id.premiumModelHint2)
        ViewLookup.findChildViewById<LinearLayout>(view, R.id.premiumModelHintLayout)
            ?: throw missingView(R.id.premiumModelHintLayout)
        val restoreHint = ViewLookup.findChildViewById<TextView>(view, R.id.restorePurchasesHint)
            ?: throw missingView(R.id.restorePurchasesHint)
        val subscribeButton = ViewLookup.findChildViewById<Button>(view, R.id.subscribeButton)
            ?: throw missingView(R.id.subscribeButton)
        val titleView = ViewLookup.findChildViewById<TextView>(view, R.id.titleTextView)
            ?: throw missingView(R.id.titleTextView)
        val toolbar = ViewLookup.findChildViewById<Toolbar>(view, R.id.toolbar)
            ?: throw missingView(R.id.toolbar)
        val upButton = ViewLookup.findChildViewById<ImageButton>(view, R.id.upButton)
            ?: throw missingView(R.id.upButton)
        // The cast throws if the layout root is not a ConstraintLayout.
        val root = view as ConstraintLayout
        binding = HomeScreenBinding(
            root, separator, contentFrame, previewFrame, titleView,
            subscribeButton, restoreHint, toolbar, upButton
        )
        setContentView(root)

        WindowSetup.applyTopInset(this, binding.toolbar)
        // The bottom frame gets its own insets listener instead of going through WindowSetup like
        // the toolbar and separator.
        binding.bottomFrame.setOnApplyWindowInsetsListener(MarginInsetListener(binding.bottomFrame, 1))
        WindowSetup.applyBottomInset(this, binding.separator)

        setSupportActionBar(binding.toolbar)
        if (supportActionBar != null) supportActionBar!!.hide()
        if (supportActionBar != null) supportActionBar!!.setDisplayHomeAsUpEnabled(false)

        binding.backButton.setOnClickListener(ClickDispatcher3(this, 2))

        // Capitalize the first letter of the header
        val hintText = getString(R.string.already_subscribed_header)
        // The text has three parts: the header with its first character title-cased (a header
        // starting with 'a' starts with 'A', and one already capitalized is unchanged), then a
        // space, then the clickable restore-purchases string.
        val spans = arrayOf(
            TextPart(
                TextFragment(
                    hintText.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }),
            ),
            TextPart(
                TextFragment(" "),
            ),
            ClickableTextPart(
                StringResFragment(R.string.restore_purchases),
            ) {
                // The link stays off until the purchase query answers.
                binding.titleText.isEnabled = false
                SubscriptionManager.queryPurchases(PremiumResultHandler(this))
            },
        )
        binding.titleText.text = buildClickableText(this, *spans)
        // LinkMovementMethod lets the clickable span receive taps, and the transparent highlight
        // hides the tap background.
        binding.titleText.movementMethod = LinkMovementMethod.getInstance()
        binding.titleText.highlightColor = Color.TRANSPARENT

        binding.actionButton.setOnClickListener {
            SubscribeDialogFragment().show(supportFragmentManager, "Subscribe tag")
        }

        // Disabled while cached purchases exist, as checked once at creation.
        binding.actionButton.isEnabled =
            SubscriptionManager.hasCachedPurchases().not()
        val loadingObserver = PremiumLoadingObserver(this)
        // The LiveData is bound to this activity's lifecycle. LoadingObserver casts each value to
        // Boolean, so the LiveData must emit non-null Booleans.
        SubscriptionManager.purchasesLiveData().observe(this, LoadingObserver(loadingObserver))

        val intent = intent
        if (intent != null) modelType = intent.getStringExtra("MODEL_TYPE")
        // normalize also receives null when there is no MODEL_TYPE extra; the road check below
        // allows a null result.
        modelType = UnitSettings.normalize(modelType)

        if ((modelType != null) && modelType!!.contains("road")) {
            binding.subtitleText.text = getResources().getString(R.string.premium_effect_title)
        }

        // A fragment restored into the container after recreation is reused, so it is reconfigured
        // rather than duplicated.
        val previous = supportFragmentManager.findFragmentById(R.id.content_framelayout)
        val modelListFragmentImpl =
            if (previous is BaseModelFragment) previous as ModelListFragment else null
        var fragment: ModelListFragment
        if (modelListFragmentImpl == null) {
            fragment = ModelListFragment()
        } else {
            fragment = modelListFragmentImpl
        }

        val background = getResources().getColor(R.color.model_list_scene_background).toRgbaColor()

        fragment.backgroundColor = background
        // When sceneRenderer is null, only the fragment's own field holds the color.
        fragment.sceneRenderer?.backgroundColor = background
        fragment.modelType = modelType

        val current = supportFragmentManager.findFragmentById(R.id.content_framelayout)
        // This repeats the check above, so a new transaction is committed only when no fragment
        // was restored. For example, after a rotation the restored fragment just receives the new
        // type and color.
        if ((if (current is BaseModelFragment) current as ModelListFragment else null) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content_framelayout, fragment, null).commit()
        }
    }

    class LoadingObserver(val function: PremiumLoadingObserver) :
        Observer<Any?>, FunctionAdapter {
        override fun onChanged(value: Any?) {
            function.invoke(value as Boolean)
        }

        /**
         * Equality and hash follow the wrapped function, so two wrappers around one
         * PremiumLoadingObserver compare equal.
         */
        override fun equals(other: Any?): Boolean {
            return if ((other is Observer<*>) && (other is FunctionAdapter)) {
                function == other.getFunctionDelegate()
            } else false
        }

        override fun hashCode(): Int {
            return function.hashCode()
        }

        override fun getFunctionDelegate(): Function<*> = function
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
