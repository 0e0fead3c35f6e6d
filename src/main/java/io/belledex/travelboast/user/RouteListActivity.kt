/*
 * Shows a full-screen route list with route details in a bottom sheet. onCreate builds the binding
 * by hand from the inflated layout and puts a RouteListFragment in the list container. It hides
 * the sheet unless a fragment tagged "RouteDetails" already exists. onError swaps in a
 * RouteDetailsFragment for the given id, marks that route current in the list and raises a hidden
 * sheet. Back presses call onReset, which hides a visible sheet, or, if the sheet is already
 * hidden, removes the details fragment and clears the current route.
 */
package io.belledex.travelboast.user

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.commit
import androidx.fragment.app.commitNow
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.databinding.RouteListBinding
import common.ThemeHelper
import common.WindowSetup
import io.belledex.travelboast.R
import app.route.listeners.MediaCallback
import app.route.listeners.RouteDetailsFragment

class RouteListActivity : AppCompatActivity(), MediaCallback {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Starts disabled; onCreate enables it only when the sheet is not hidden at creation time, so
     * back presses then reach onReset.
     */
    val backPressCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                onReset()
            }
        }

    lateinit var routeListFragment: RouteListFragment
    lateinit var binding: RouteListBinding
    lateinit var detailsSheet: BottomSheetBehavior<View>

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        ThemeHelper.applyTheme(this)

        val view = layoutInflater.inflate(R.layout.activity_route_list, null, false)

        // Looks up a child of the inflated layout that must be present
        fun requireChild(id: Int): View =
            ViewBindings.findChildViewById<View>(view, id)
                ?: throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        // requireChild throws with the resource name when a view is absent. sw600dpMarker is
        // looked up without it, so it may be null and is passed to the binding as is.
        val bottom = requireChild(R.id.bottom)
        val root = view as CoordinatorLayout
        val routeDetailsContent = requireChild(R.id.routeDetailsContent) as FrameLayout
        val routeDetailsSheet = requireChild(R.id.routeDetailsSheet) as LinearLayout
        val routeListContent = requireChild(R.id.routeListContent) as FrameLayout
        val sw600dpMarker = ViewBindings.findChildViewById<View>(view, R.id.sw600dpMarker)
        binding = RouteListBinding(root, bottom, routeDetailsContent, routeDetailsSheet, routeListContent, sw600dpMarker)
        setContentView(root)

        WindowSetup.applyBottomInset(this, binding.bottom)

        // A missing extra reads as false, so the fragment gets ARG_APPEND false.
        val isAppend = intent.getBooleanExtra("io.belledex.travelboast.EXTRA_APPEND", false)
        val fragment = RouteListFragment().apply {
            arguments = Bundle().apply {
                putBoolean("ARG_FULLSCREEN", true)
                putBoolean("ARG_APPEND", isAppend)
            }
        }
        routeListFragment = fragment

        // The theme has no action bar, so these (n() and o(true), by their obfuscated names) don't run:
        // supportActionBar?.n()
        // supportActionBar?.o(true)

        supportFragmentManager.commit {
            replace(R.id.routeListContent, fragment, null)
        }

        detailsSheet = BottomSheetBehavior.from<View>(binding.routeDetailsSheet)
        // After recreation the fragment manager restores the tagged details fragment and the sheet
        // keeps its state; without one, the sheet starts hidden.
        if (supportFragmentManager.findFragmentByTag("RouteDetails") == null) {
            detailsSheet.state = BottomSheetBehavior.STATE_HIDDEN
        }

        // Pads the sheet top by the status bar height so its content clears the bar under
        // edge-to-edge; the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.routeDetailsSheet) { sheet, insets ->
            sheet.updatePadding(top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
            insets
        }

        detailsSheet.addBottomSheetCallback(RouteSheetCallback(this))
        backPressCallback.isEnabled =
            detailsSheet.state != BottomSheetBehavior.STATE_HIDDEN

        onBackPressedDispatcher.addCallback(this, backPressCallback)

        // The marker is present only in layouts that define it; if it exists and the device is in
        // landscape, the activity finishes itself.
        if (binding.root.findViewById<View?>(R.id.sw600dpMarker) != null) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                finish()
            }
        }
    }

    override fun onError(uuid: String) {
        // commitNow applies the replace at once, so the details fragment is attached before the
        // list is told the current route and the sheet is laid out.
        supportFragmentManager.commitNow {
            val detailsFragment = RouteDetailsFragment().apply {
                arguments = Bundle().apply {
                    putString("ARG_ROUTE_ID", uuid)
                    putBoolean("ARG_PAD_STATUS_BAR", false)
                }
            }

            replace(R.id.routeDetailsContent, detailsFragment, "RouteDetails")
        }

        routeListFragment.setCurrentRoute(uuid)

        // requestLayout remeasures the sheet for its new content. Only a hidden sheet is raised to
        // half-expanded, so an expanded sheet keeps its state.
        binding.routeDetailsSheet.requestLayout()
        if (detailsSheet.state == BottomSheetBehavior.STATE_HIDDEN) {
            detailsSheet.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        }
    }

    override fun onRetry() {
    }

    /**
     * Works in two steps: a call on a visible sheet only hides it, and the next call, with the
     * sheet hidden, removes the details fragment.
     */
    override fun onReset() {
        val state = detailsSheet.state
        if (state == BottomSheetBehavior.STATE_HIDDEN) {
            removeRouteDetails()
        } else {
            detailsSheet.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    fun removeRouteDetails() {
        val details = supportFragmentManager.findFragmentByTag("RouteDetails")
        if (details is RouteDetailsFragment) {
            // allowStateLoss lets the removal go ahead even after state is saved. The list's
            // current route is cleared only when a RouteDetailsFragment was found.
            supportFragmentManager.commit(allowStateLoss = true) {
                remove(details)
            }
            routeListFragment.setCurrentRoute(null)
        }
    }
}
