/*
 * Hosts a subscription screen that shows one of two child fragments, depending on whether the user
 * has purchases. onCreateView inflates the binding, sets up the toolbar and up button, and creates
 * both child fragments. It then applies the cached purchase state once and observes purchase
 * updates for as long as the view exists. The state handler passes each value to
 * replaceContentFragment and tintUpButton. Both of these need the binding and the child fragments
 * to exist first.
 */
package app.subscription

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import app.ui.binding.SubscriptionBinding

import io.belledex.travelboast.R
import io.belledex.travelboast.SubscriptionManager

class SubscriptionFragment : Fragment() {

    companion object {

        /**
         * Each call replaces whatever is in subscriptionContent, even when the subscription state
         * has not changed.
         */
        fun SubscriptionFragment.replaceContentFragment(fragment: Fragment) {
            childFragmentManager
                .beginTransaction()
                .replace(R.id.subscriptionContent, fragment)
                .commit()
        }

        private const val ARG_FULLSCREEN = "ARG_FULLSCREEN"
    }

    private var fullscreen = false
    private val subscriptionStateHandler = { subscribed: Boolean ->
        // True shows the has-subscription screen with a blue back arrow; false shows the
        // no-subscription screen with a white one.
        if (subscribed) {
            replaceContentFragment(hasSubscriptionFragment)
            tintUpButton(R.color.appbar_backarrow_blue_color)
        } else {
            replaceContentFragment(noSubscriptionFragment)
            tintUpButton(R.color.appbar_backarrow_white_color)
        }
    }

    lateinit var noSubscriptionFragment: NoSubscriptionFragment
    lateinit var hasSubscriptionFragment: HasSubscriptionFragment

    var binding: SubscriptionBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // With no arguments, fullscreen stays false, so the layout is clipped instead of
            // getting toolbar inset handling.
            fullscreen = it.getBoolean(ARG_FULLSCREEN)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View {
        binding = SubscriptionBinding.inflate(inflater, container, false)
        // Exactly one of the two setups applies: fullscreen adds an insets listener to the
        // toolbar, otherwise the main layout is clipped to its outline.
        if (fullscreen) {
            binding!!.toolbar.setOnApplyWindowInsetsListener(ToolbarInsetsListener(this))
        }
        if (!fullscreen) {
            binding!!.mainLayout.clipToOutline = true
        }
        (requireActivity() as? AppCompatActivity)?.apply {
            setSupportActionBar(binding!!.toolbar)
            supportActionBar?.hide()
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        binding!!.upButton.setOnClickListener { activity?.onBackPressed() }
        noSubscriptionFragment = NoSubscriptionFragment()
        hasSubscriptionFragment = HasSubscriptionFragment()
        // The cached state is applied first, so the screen has content without waiting for the
        // LiveData to emit.
        subscriptionStateHandler(SubscriptionManager.hasCachedPurchases())
        // Observing with viewLifecycleOwner stops updates before onDestroyView clears the binding,
        // which tintUpButton dereferences.
        SubscriptionManager.purchasesLiveData().observe(viewLifecycleOwner, Observer(subscriptionStateHandler))
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is null outside the view lifecycle, so any later use of binding!! would
        // throw.
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Requests a fresh purchase query when the fragment is destroyed and ignores the result.
        SubscriptionManager.queryPurchases { }
    }

    fun tintUpButton(@ColorRes colorResId: Int) {
        requireContext().apply {
            // In night mode the colorResId argument is ignored and the shared back arrow color is
            // used instead.
            val isNightMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            binding!!.upButton.imageTintList = ContextCompat.getColorStateList(this,
                if (isNightMode) R.color.appbar_backarrow_color else colorResId)

        }
    }
}
