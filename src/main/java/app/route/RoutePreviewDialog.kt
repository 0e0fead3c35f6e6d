/*
 * Shows a full-screen dialog with two pagers: an info pager whose three pages change only through
 * its adapter's listeners, and a media pager built from the route's image points. Its inputs are
 * plain properties set before showing. routeId finds a saved route, route or the saved one
 * supplies points, and routeName and timestamp fill the info when nothing is saved. onCreateView
 * wires both pagers and then starts a background thread that either loads a bitmap from file or
 * renders the route. onDestroyView takes lock to drop the media adapter and interrupt that thread.
 */
package app.route

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import app.route2.Route
import app.handlers.ApiKeyStore
import app.handlers.RouteOptionsProvider
import databinding.RoutePreviewBinding
import app.map.AppConstants
import io.belledex.travelboast.R
import io.belledex.travelboast.RoutesStorage
import io.belledex.travelboast.TravelBoastApplication
import io.belledex.travelboast.user.RoutePreviewAdapter
import render.RoutePreviewRenderer
import java.io.File
import java.text.DateFormat
import java.util.Date
import kotlin.concurrent.thread

/**
 * Dialog previewing a route's media and details.
 */
class RoutePreviewDialog : DialogFragment() {
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: RoutePreviewBinding
    private lateinit var routesStorage: RoutesStorage

    /**
     * onDestroyView holds this while it clears the media adapter and interrupts the load thread.
     */
    val lock = Any()

    /**
     * Hides the media actions button on page 0, which carries no media item (MediaPageListener
     * reads items[position - 1]), and shows it on every other page.
     */
    private val pageChangeListener =
        object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                binding.mediaActionsButton.visibility = if (position == 0) View.GONE else View.VISIBLE
            }
        }

    /**
     * The media pager's adapter; it is set in onCreateView and set to null under lock in
     * onDestroyView.
     */
    var adapter: RoutePreviewPagerAdapter? = null
    private var loadThread: Thread? = null

    /**
     * Set by the caller before showing. routeId looks up a saved route and route overrides its
     * points. routeName and timestamp fill the info only when no saved route is found, and a
     * non-null file makes the preview load from it instead of rendering.
     */
    var routeId: String? = null
    var route: Route? = null
    var routeName: String? = null
    var timestamp: Long? = null
    var file: File? = null

    /** Told when the person loads the route (the load alert's action), before the dialog closes. */
    var onCancelCallback: (() -> Unit)? = null
    var onRetryCallback: DeleteRouteAction? = null
    var onRouteChangedListener: (() -> Unit)? = null
    /** Told when the person deletes the route (the delete alert's action), before the dialog closes. */
    var onRouteRemovedCallback: RemoveRouteItemAction? = null
    /**
     * Runs from onDismiss after the superclass has handled the dismissal.
     */
    var onDismissCallback: (() -> Unit)? = null

    init {
        // Set in init because setStyle must come before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_TravelBoast_GenericPopupDialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getBoolean("ARG_TABLET")
        // After recreation the caller-set properties above are back to null, so the restored
        // dialog is hidden and dismissed rather than shown without them.
        if (savedInstanceState != null) {
            showsDialog = false
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment returns binding.root for the dialog to
        // attach.
        binding = RoutePreviewBinding.inflate(inflater, container, false)

        val infoAdapter = RoutePreviewAdapter(requireContext())
        binding.infoViewPager.adapter = infoAdapter
        val viewPager = binding.infoViewPager

        // The merged listeners' branches (StartupActionHandler kind 1, MapStartupAction kind 1,
        // PagerSwitchAction, DeferredAction kind 0, MapCommandRunner kind 1, ActionRunner kind 1)
        // are set as lambdas; GpxLauncherAction and RetryAction are absent and nothing in the
        // adapter calls them.
        infoAdapter.apply {
            // Load asks first on page 2 (the LOAD alert).
            loadListener = { viewPager.setCurrentItem(2, true) }

            // Delete asks on page 0, on the other side of the start page.
            deleteListener = { viewPager.setCurrentItem(0, true) }

            // Cancel returns to page 1, where the pager starts.
            cancelListener = { viewPager.setCurrentItem(1, true) }

            // ViewPager2 holds its pages in a RecyclerView as child 0; each bound page is asked to
            // lay out again.
            onAllBound = {
                val pages = viewPager.getChildAt(0) as androidx.recyclerview.widget.RecyclerView
                for (i in 0 until pages.childCount) pages.getChildAt(i).requestLayout()
            }

            itemClickListener =
                RouteOptionsProvider(this@RoutePreviewDialog, 3)

            // The callback runs before dismiss, while the dialog is still attached.
            moreActionsListener = {
                onCancelCallback?.invoke()
                dismiss()
            }

            routeFormatter = {
                onRouteRemovedCallback?.invoke()
                dismiss()
            }
        }
        // With three pages, a limit of 2 keeps every page built whichever one is current.
        viewPager.offscreenPageLimit = 2
        // Starts on the middle page without animation; the listeners above move left or right from
        // here.
        viewPager.setCurrentItem(1, false)
        // Swipes are off, so only the listeners change pages.
        viewPager.isUserInputEnabled = false

        // MultiActionClickListener kind 3 and FragmentClickListener kind 1: a tap outside and the
        // up button close the dialog.
        binding.root.setOnClickListener { dismiss() }

        binding.upButton.setOnClickListener { dismiss() }

        // Assumes the app's own Application subclass; any other throws ClassCastException.
        val app = requireActivity().application as TravelBoastApplication
        routesStorage = app.routesStorage

        val id = routeId
        val saved = if (id != null) routesStorage.findRoute(id) else null

        // An explicitly set route wins; otherwise the saved one is loaded, and with neither the
        // route stays null.
        val route = this.route ?: saved?.loadRoute()

        infoAdapter.apply {
            if (saved != null) {
                with(saved.routeData) {
                    title = name
                    info = DateFormat.getDateTimeInstance().format(createdAt)
                    // The upload item would follow the cloud state; infoState, cloudState and
                    // toInfoState are absent:
                    // infoState = saved.cloudState.toInfoState()
                }
            } else {
                // Without a saved route, loading is off and actions are hidden; a missing name or
                // timestamp yields an empty string.
                loadEnabled = false

                title = routeName.orEmpty()
                info = timestamp?.let { DateFormat.getDateTimeInstance().format(Date(it)) }.orEmpty()
                actionsVisible = false
            }
        }

        // Media come only from a saved route with points. Each point with a non-empty image
        // filename becomes one item, resolved by its bare file name in the route's photos
        // directory, so sub/a.jpg maps to a.jpg there.
        val items = if (saved != null && route != null) {
            val routeFiles =
                routesStorage.getPhotosDirectory(saved.routeName)

            route.points.filter { it.description.imageFilename.isNotEmpty() }.map {
                RouteMedia(
                    path = File(routeFiles, File(it.description.imageFilename).name).absolutePath,
                    crop = it.description.imageCropRect
                )
            }
        } else emptyList()

        // ViewPager for route images
        val pager = binding.imageViewPager
        val indicator = binding.dotsIndicator

        // Kept in the adapter field so onDestroyView can reach it under lock.
        val mediaAdapter = RoutePreviewPagerAdapter(requireContext(), items).also {
            adapter = it

            pager.adapter = it
        }
        // The video pages' player (MediaPageListener) waits for Media3 in the build:
        // pager.addOnPageChangeListener(MediaPageListener(mediaAdapter))
        indicator.setupWithViewPager(pager)
        pager.addOnPageChangeListener(pageChangeListener)

        // The media pages' save-to-gallery and share menu (MediaActionsClickListener,
        // RouteMenuItemClickListener) is built on absent popup and Media3 classes:
        // binding.mediaActionsButton.setOnClickListener(
        //     MediaActionsClickListener(this))

        if (requireContext().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.top.setOnApplyWindowInsetsListener(
                TopInsetListener(this))
            binding.bottom.setOnApplyWindowInsetsListener(
                BottomInsetListener(this))
        } else {
            binding.root.setBackgroundColor(getResources().getColor(R.color.gray_out_background))
        }

        val previewFile = file
        // A file takes precedence over rendering; either way the work runs on a new thread whose
        // handle is kept for onDestroyView.
        if (previewFile != null) {
            loadThread = thread { LoadBitmapAction(previewFile, this).invoke() }
        } else if (route != null) {
            // The renderer's context and API key are set on the main thread before the render
            // thread starts.
            RoutePreviewRenderer.context = requireContext()
            RoutePreviewRenderer.apiKey = ApiKeyStore.accessToken()
            loadThread = thread(block = BitmapRenderTask(route, this, saved))
        }

        // The dots are hidden when there are fewer than two pages to switch between.
        if (mediaAdapter.count < 2) {
            indicator.visibility = View.GONE
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.imageViewPager.removeOnPageChangeListener(pageChangeListener)
        // interrupt() only sets the thread's interrupt flag; the load task decides whether to stop
        // early.
        synchronized(lock) {
            adapter?.run {
                // player?.stop()
                // player?.release()

                // player = null
                pendingIndex = null
            }
            adapter = null
            loadThread?.apply {
                if (isAlive) {
                    interrupt()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            // Stretches the dialog window to the full screen in both directions.
            window?.setLayout(MATCH_PARENT, MATCH_PARENT)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        onDismissCallback?.invoke()
    }

    /**
     * Picks render options by whether this.route is null. If it is, a fileName of "gpx" draws only
     * start and end markers and anything else draws all markers; optimized means fewer than 100
     * points.
     */
    fun createMapConfig(
        route: Route,
        fileName: String
    ): RoutePreviewRenderer.Config {
        val points = route.points

        return if (this.route == null) {
            val fromFile = fileName == "gpx"
            val optimizedMap = points.size < 100
            val routeColor = RouteRenderUtils.colorToArgb(AppConstants.pathColor)
            val drawMarkers =
                if (fromFile) RoutePreviewRenderer.MarkerMode.DRAW_START_END else RoutePreviewRenderer.MarkerMode.DRAW_ALL

            RoutePreviewRenderer.Config(512, optimizedMap, routeColor, drawMarkers)

        } else {
            // PathSimplifier's options (absent): short routes keep every marker.
            val optimized = points.size < 100
            val routeColor =
                RouteRenderUtils.colorToArgb(AppConstants.pathColor)
            // Here the point count decides both: 99 points draw all markers, optimized, while 150
            // points draw only start and end, unoptimized.
            val drawMarkers = if (optimized) RoutePreviewRenderer.MarkerMode.DRAW_ALL else RoutePreviewRenderer.MarkerMode.DRAW_START_END
            RoutePreviewRenderer.Config(
                512,
                optimized,
                routeColor,
                drawMarkers
            )
        }
    }

}
